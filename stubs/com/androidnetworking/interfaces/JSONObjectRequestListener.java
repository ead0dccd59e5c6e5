package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Stand-in for Fast Android Networking's listener (see AndroidNetworking), called on the main thread.
 */
public interface JSONObjectRequestListener {
    void onResponse(org.json.JSONObject response);

    void onError(ANError anError);
}
