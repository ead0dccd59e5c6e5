package com.androidnetworking.interfaces;

/**
 * Stand-in for Fast Android Networking's progress listener (see AndroidNetworking), on the main thread.
 */
public interface DownloadProgressListener {
    void onProgress(long bytes, long totalBytes);
}
