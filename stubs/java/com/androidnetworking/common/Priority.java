package com.androidnetworking.common;

/**
 * Stand-in for the networking library's request priorities.
 */
public enum Priority {
    MEDIUM
}
