package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Fast Android Networking (not served by the registries): real HTTP through OkHttp,
 * with only the calls this app makes. Requests run off the main thread and their listeners are
 * called on the main thread. The setting issemym.backend (system property) or ISSEMYM_BACKEND
 * (environment variable), e.g. http://127.0.0.1:8080, replaces scheme, host and port of every URL;
 * unset, URLs are used as written.
 */
public final class AndroidNetworking {

    static OkHttpClient okHttpClient = new OkHttpClient();

    private AndroidNetworking() { }

    /**
     * Every request made afterwards goes through this client (and its interceptors) unless the
     * request is given its own with setOkHttpClient.
     */
    public static void initialize(Context context, OkHttpClient client) {
        okHttpClient = client;
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder put(String url) {
        return new ANRequest.Builder("PUT", url);
    }

    public static ANRequest.Builder delete(String url) {
        return new ANRequest.Builder("DELETE", url);
    }

    /**
     * GET whose body is written to dirPath/fileName.
     */
    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        ANRequest.Builder builder = new ANRequest.Builder("GET", url);
        builder.downloadFile = new java.io.File(dirPath, fileName);
        return builder;
    }

    /**
     * POST of a multipart/form-data body built from the multipart files and parameters.
     */
    public static ANRequest.Builder upload(String url) {
        ANRequest.Builder builder = new ANRequest.Builder("POST", url);
        builder.multipart = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        return builder;
    }
}
