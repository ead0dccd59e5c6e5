/*
 * Single no-argument hook signalling that some task has finished.
 */
package com.example.issemym.common;

public interface OnTaskCompleted<T> {
    void onTaskCompleted();
}
