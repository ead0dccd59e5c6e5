package com.androidnetworking.interfaces;

/**
 * Stand-in for Fast Android Networking's progress listener (see AndroidNetworking), on the main thread.
 */
public interface UploadProgressListener {
    void onProgress(long bytes, long totalBytes);
}
