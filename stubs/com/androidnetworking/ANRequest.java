/*
 * Sends each request through OkHttp on a shared pool of daemon threads. request() builds the URL,
 * parameters and body from the Builder; run() executes the call and posts either the handler's
 * Runnable or an ANError to the main thread. The library has a separate builder type for each kind
 * of request, but here one Builder serves every method.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * One HTTP call of the networking stand-in (see AndroidNetworking): built by Builder, run on a
 * background thread by one of the getAs... or startDownload methods, answered on the main thread.
 */
public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AndroidNetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final Builder builder;
    private DownloadProgressListener downloadProgressListener;
    private UploadProgressListener uploadProgressListener;
    private long uploadLength;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        run(response -> {
            String body = response.body().string();
            return () -> listener.onResponse(body);
        }, listener::onError);
    }

    public <T> void getAsObject(Class<T> type, ParsedRequestListener<T> listener) {
        run(response -> {
            T value = new Gson().fromJson(response.body().charStream(), type);
            return () -> listener.onResponse(value);
        }, listener::onError);
    }

    public <T> void getAsObjectList(Class<T> type, ParsedRequestListener<List<T>> listener) {
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        run(response -> {
            List<T> value = new Gson().fromJson(response.body().charStream(), listType);
            return () -> listener.onResponse(value);
        }, listener::onError);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        run(response -> {
            JSONObject value = new JSONObject(response.body().string());
            return () -> listener.onResponse(value);
        }, listener::onError);
    }

    /**
     * The response is handed over with its body already read, so it can be read on any thread.
     */
    public void getAsOkHttpResponse(OkHttpResponseListener listener) {
        run(response -> {
            byte[] body = response.body().bytes();
            Response buffered = response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), body)).build();
            return () -> listener.onResponse(buffered);
        }, listener::onError);
    }

    /**
     * Writes the body to the file given to AndroidNetworking.download, creating its folder.
     */
    public void startDownload(DownloadListener listener) {
        run(response -> {
            File file = builder.downloadFile;
            file.getParentFile().mkdirs();
            long total;
            try (OutputStream out = new FileOutputStream(file)) {
                total = response.body().byteStream().transferTo(out);
            }
            return () -> {
                // The library calls onProgress repeatedly as bytes arrive; this stub calls it only
                // once, after the whole body is written, with the file's total length as both
                // arguments, just before onDownloadComplete.
                if (downloadProgressListener != null) downloadProgressListener.onProgress(total, total);
                listener.onDownloadComplete();
            };
        }, listener::onError);
    }

    private interface ResponseHandler {
        Runnable handle(Response response) throws Exception;
    }

    private interface ErrorHandler {
        void onError(ANError error);
    }

    /**
     * Calls the server and reads or parses the answer off the main thread; the listener is called
     * on the main thread. A non-2xx answer, a failed call or an unreadable body reach onError.
     */
    private void run(ResponseHandler onResponse, ErrorHandler onError) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Runnable answer;
            try (Response response = client().newCall(request()).execute()) {
                // The library reports upload progress while the body is being sent; this stub
                // reports it only once, after the response has arrived. The figure is the
                // multipart content length, and it stays 0 for requests that were not built by
                // upload.
                if (uploadProgressListener != null) {
                    long length = uploadLength;
                    mainThread.post(() -> uploadProgressListener.onProgress(length, length));
                }
                if (!response.isSuccessful()) {
                    ANError error = new ANError(response.code(), response.body().string(), response.message());
                    answer = () -> onError.onError(error);
                } else {
                    answer = onResponse.handle(response);
                }
            } catch (Exception e) {
                ANError error = new ANError(e);
                answer = () -> onError.onError(error);
            }
            mainThread.post(answer);
        });
    }

    private OkHttpClient client() {
        return builder.okHttpClient != null ? builder.okHttpClient : AndroidNetworking.okHttpClient;
    }

    private Request request() throws IOException {
        String url = builder.url;
        for (Map.Entry<String, String> parameter : builder.pathParameters.entrySet()) {
            url = url.replace("{" + parameter.getKey() + "}", URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> parameter : builder.queryParameters.entrySet()) {
            httpUrl.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        String backend = System.getProperty("issemym.backend", System.getenv("ISSEMYM_BACKEND"));
        if (backend != null && !backend.isEmpty()) {
            HttpUrl target = HttpUrl.get(backend);
            httpUrl.scheme(target.scheme()).host(target.host()).port(target.port());
        }
        RequestBody body = null;
        if (builder.multipart != null) {
            body = builder.multipart.build();
            uploadLength = body.contentLength();
        } else if (builder.jsonBody != null) {
            body = RequestBody.create(JSON, builder.jsonBody.toString());
        } else if (builder.method.equals("POST") || builder.method.equals("PUT")) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder().url(httpUrl.build()).method(builder.method, body).build();
    }

    /**
     * The one builder behind get, post, put, delete, download and upload.
     */
    public static class Builder {
        final String method;
        final String url;
        final Map<String, String> pathParameters = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();
        JSONObject jsonBody;
        File downloadFile;
        MultipartBody.Builder multipart;
        OkHttpClient okHttpClient;

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return this;
        }

        public Builder addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            jsonBody = body;
            return this;
        }

        /**
         * In the library only the multipart builder from upload has this method. Here every
         * builder has it, but multipart is null unless the builder came from upload, so calling it
         * on any other builder throws NullPointerException; addMultipartFile behaves the same way.
         */
        public Builder addMultipartParameter(String key, String value) {
            multipart.addFormDataPart(key, value);
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            multipart.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient client) {
            okHttpClient = client;
            return this;
        }

        /**
         * Kept for the caller's bookkeeping; nothing cancels by tag in this app.
         */
        public Builder setTag(Object tag) {
            return this;
        }

        /**
         * Every request runs at once on its own thread, so the priority changes nothing.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
