package io.realm;

/**
 * Sort order of the Realm stand-in (see Realm).
 */
public enum Sort {
    ASCENDING, DESCENDING
}
