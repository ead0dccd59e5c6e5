/*
 * Provides an empty no-op implementation of every IBaseCallback method. A caller can subclass it
 * and override only the outcomes it cares about, such as onResults for a list or onError(ANError)
 * for network failures. Any other notification the controllers send is then silently ignored.
 */
package com.example.issemym.common;

import com.androidnetworking.error.ANError;
import com.example.issemym.models.responde_messages.ResponseMessage;

import java.util.List;

import okhttp3.Response;

import org.json.JSONException;

public class BaseCallback<T> implements IBaseCallback<T> {
    @Override
    public void onResult(T result) {

    }

    @Override
    public void onResult(ResponseMessage response) {

    }

    @Override
    public void onResults(List<T> results) {

    }

    @Override
    public void onResponse(Response response) {

    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onResult(String response) {

    }

    @Override
    public void onUploadProgress(int progress) { }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onError(JSONException error) {

    }

    @Override
    public void onError(ANError error) {

    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onError(Throwable error) {

    }
}
