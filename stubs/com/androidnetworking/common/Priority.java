package com.androidnetworking.common;

/**
 * Stand-in for Fast Android Networking's request priority (see AndroidNetworking).
 */
public enum Priority {
    MEDIUM, HIGH
}
