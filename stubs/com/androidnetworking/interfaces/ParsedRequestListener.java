package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Stand-in for Fast Android Networking's listener (see AndroidNetworking): the body parsed by Gson,
 * on the main thread.
 */
public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
