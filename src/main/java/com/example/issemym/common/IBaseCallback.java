/*
 * Contract for the asynchronous results of the controllers. Success arrives as a parsed model, a
 * list, a string or a raw OkHttp response; failure arrives as one of several typed errors. Java
 * picks the overload from the argument's static type at the call site.
 */
package com.example.issemym.common;

import com.androidnetworking.error.ANError;
import com.example.issemym.models.responde_messages.ResponseMessage;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;

public interface IBaseCallback<T> {
    void onResult(T result);
    void onResult(ResponseMessage response);
    void onResult(String response);
    void onResults(List<T> results);
    void onResponse(Response response);
    void onSuccess(String response);
    void onUploadProgress(int progress);
    void onError(String error);
    void onError(JSONException error);
    /**
     * The controllers send every network failure here, from both the ping request and the main
     * request, because ANError is the most specific matching parameter type.
     */
    void onError(ANError error);
    /**
     * The controllers send local serialisation failures here, since the caught variable is
     * declared as Exception.
     */
    void onError(Exception error);
    void onError(Throwable error);
}
