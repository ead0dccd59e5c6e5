/*
 * Sort choices for getAllOrderBy; NONE leaves results unsorted.
 */
package com.example.issemym.models;

/**
 * Sorting directions
 *
 */
public enum OrderByDirection {
    NONE, ASCENDING, DESCENDING
}
