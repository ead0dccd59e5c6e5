/*
 * Generic REST client for one backend resource. Each public method nests its real request inside
 * the success listener of the ping request, so the two run strictly one after the other and the
 * second is never sent if the first fails. Outcomes arrive asynchronously through a
 * BaseCallback<T>: parsed models go to onResult or onResults, raw responses from writes and
 * deletes go to onResponse, network failures go to onError(ANError), and local serialisation
 * failures go to onError(Exception). The only instance state is the model class and the controller
 * name, both fixed at construction.
 */
package com.example.issemym.controller;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.models.IBaseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

// Every request pings the server first; the actual call is only made once the ping succeeds.
public class BaseController<T extends IBaseModel> {
    /**
     * Used both as the log tag and as the prefix of every request tag built below.
     */
    private static final String TAG = "BaseController";
    /**
     * Fields are bound at compile time, so every method in this class pings this URL even if a
     * subclass declares its own field named ping. The ping's response body is never read; only
     * success or failure matters.
     */
    public static final String ping = "https://backend.example/SynchronizationUtils/Ping";
    /**
     * Passed to the library's JSON parsing in getAll and getById. The type argument T is erased at
     * runtime, so the parser needs the concrete class to build instances.
     */
    private Class<T> clazz;
    /**
     * Substituted for the {controller} path segment in every endpoint URL.
     */
    private String controller;

    public BaseController(Class<T> clazz, String controller) {
        this.clazz = clazz;
        this.controller = controller;
    }

    private Class<T> getClazz() {
        return clazz;
    }

    /**
     * Lists every record of the resource and delivers them through callback.onResults; a null
     * callback is allowed because each use of it is checked first.
     */
    public void getAll(final BaseCallback<T> callback){
        // Every method shares the tag BaseController_ping for its ping request, so all pings can
        // be addressed together through the library's tag-based operations.
        AndroidNetworking.get(ping)
                .setTag(TAG + "_ping")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    // Any successful ping response triggers the real request, whatever the body
                    // contains.
                    @Override
                    public void onResponse(String response) {
                        AndroidNetworking.get("https://backend.example/{controller}/all")
                                .addPathParameter("controller", controller)
                                .setTag(TAG + controller + "getAll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsObjectList(getClazz(), new ParsedRequestListener<List<T>>() {
                                    // The library has already parsed the JSON array into instances
                                    // of clazz before this listener runs.
                                    @Override
                                    public void onResponse(List<T> results) {
                                        Log.d(TAG, "getAll > results" + results.size());
                                        if(callback != null){
                                            callback.onResults(results);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // The conditional keeps the log line from dereferencing a
                                        // null ANError and uses a fixed fallback text instead.
                                        Log.e(TAG, "getAll > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                        if(anError != null){
                                            anError.printStackTrace();
                                        }
                                        if(callback != null){
                                            // The same ANError object is forwarded whether or not
                                            // it is null, so callers must handle a null argument.
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "getAll > Ping > Error");
                        // Every ping failure, a 401 or a null error included, goes to
                        // onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "getAll > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }

    /**
     * Fetches one record by id and delivers it to onResult(T). The id is inserted into the URL as
     * a path segment and also appended to the request tag.
     */
    public void getById(final String id, final BaseCallback<T> callback){
        AndroidNetworking.get(ping)
                .setTag(TAG + "_ping")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        AndroidNetworking.get("https://backend.example/{controller}/id/{id}")
                                .addPathParameter("controller", controller)
                                .addPathParameter("id", id)
                                .setTag(TAG + controller + "getById" + id)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsObject(getClazz(), new ParsedRequestListener<T>() {
                                    @Override
                                    public void onResponse(T result) {
                                        // Calls getId on the parsed model, so the record must
                                        // parse into a non-null object for this log line.
                                        Log.d(TAG, "getById > result: " + result.getId());
                                        if(callback != null){
                                            callback.onResult(result);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                        if(anError != null){
                                            anError.printStackTrace();
                                        }
                                        if(callback != null){
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "getById > Ping > Error");
                        // As in getAll, a 401 on the ping also reaches onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "getById > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }

    /**
     * Creates a record by POSTing T as JSON. Serialisation happens before any network traffic, so
     * a model that cannot be serialised fails fast without a ping.
     */
    public void add(final T t, final BaseCallback<T> callback){
        // Declared final and assigned exactly once, inside the try or not at all, so that the
        // anonymous listener below can capture it.
        final JSONObject finalBody;
        try{
            // Date fields are written as year-month-day, then 'T', time with milliseconds and a
            // numeric zone offset from the Z pattern. The server receives this text form rather
            // than Gson's default date format.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(t);
            Log.d(TAG, "add > json: " + json);
            // The library's JSON body setter takes an org.json JSONObject, so the Gson string is
            // parsed a second time into that form.
            finalBody  = new JSONObject(json);
        } catch (Exception ex) {
            Log.e(TAG, "add > error: " + ex.getMessage());
            if(callback != null){
                // The caught variable is declared as Exception, so this reaches onError(Exception)
                // even when the cause is a JSONException from the line above.
                callback.onError(ex);
            }
            // Returning here means neither the ping nor the POST is sent after a serialisation
            // failure.
            return;
        }
        AndroidNetworking.get(ping)
                .setTag(TAG + "_ping")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The request body is the JSONObject captured from the serialisation step
                        // above. The tag ends with t.getId(), so concurrent adds of different
                        // records carry different tags.
                        AndroidNetworking.post("https://backend.example/{controller}/add")
                                .addPathParameter("controller", controller)
                                .addJSONObjectBody(finalBody)
                                .setTag(TAG + controller + "add" + t.getId())
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsOkHttpResponse(new OkHttpResponseListener() {
                                    // The reply is passed on as an unparsed OkHttp Response. This
                                    // listener only runs when the library reports success, and it
                                    // logs the id of the object that was sent.
                                    @Override
                                    public void onResponse(Response response) {
                                        Log.d(TAG, "add > result: " + t.getId());
                                        if(callback != null){
                                            callback.onResponse(response);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e(TAG, "add > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                        if(anError != null){
                                            anError.printStackTrace();
                                        }

                                        if(callback != null){
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Reached when the ping fails. The add POST is then never issued.
                        Log.e(TAG, "add > Ping > Error");
                        // A 401 on the ping also reaches onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "add > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }

    /**
     * Same sequence as add (serialise, ping, then send), but the record goes by PUT to the edit
     * endpoint and is meant to update an existing one.
     */
    public void edit(final T t, final BaseCallback<T> callback){
        final JSONObject finalBody;
        try{
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(t);
            Log.d(TAG, "edit > json: " + json);
            // A failure either here or in toJson goes to onError(Exception) and stops before any
            // request.
            finalBody  = new JSONObject(json);
        } catch (Exception ex) {
            Log.e(TAG, "edit > error: " + ex.getMessage());
            if(callback != null){
                callback.onError(ex);
            }
            return;
        }
        AndroidNetworking.get(ping)
                .setTag(TAG + "_ping")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        AndroidNetworking.put("https://backend.example/{controller}/edit")
                                .addPathParameter("controller", controller)
                                .addJSONObjectBody(finalBody)
                                .setTag(TAG + controller + "edit" + t.getId())
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsOkHttpResponse(new OkHttpResponseListener() {
                                    @Override
                                    public void onResponse(Response response) {
                                        // Reports the raw response and logs the id of the object
                                        // that was sent, not anything read from the reply.
                                        Log.d(TAG, "edit > result: " + t.getId());
                                        if(callback != null){
                                            callback.onResponse(response);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e(TAG, "edit > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                        if(anError != null){
                                            anError.printStackTrace();
                                        }
                                        if(callback != null){
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Reached when the ping fails. The PUT is then never issued.
                        Log.e(TAG, "edit > Ping > Error");
                        // A 401 on the ping also reaches onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "edit > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }

    /**
     * Serialises T and POSTs it to a single add-or-edit endpoint. Whether the record is created or
     * updated is left to the server, and the result comes back through onResponse.
     */
    public void addOrEdit(final T t, final BaseCallback<T> callback){
        final JSONObject finalBody;
        try{
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(t);
            Log.d(TAG, "addOrEdit > json: " + json);
            // Reparsed into a JSONObject for the body setter. On failure, the catch below reports
            // the error and returns before any ping.
            finalBody  = new JSONObject(json);
        } catch (Exception ex) {
            Log.e(TAG, "addOrEdit > error: " + ex.getMessage());
            if(callback != null){
                callback.onError(ex);
            }
            return;
        }
        AndroidNetworking.get(ping)
                .setTag(TAG + "_ping")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        AndroidNetworking.post("https://backend.example/{controller}/add-or-edit")
                                .addPathParameter("controller", controller)
                                .addJSONObjectBody(finalBody)
                                .setTag(TAG + controller + "addOrEdit" + t.getId())
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsOkHttpResponse(new OkHttpResponseListener() {
                                    @Override
                                    public void onResponse(Response response) {
                                        // A reply the library treats as successful is forwarded
                                        // unparsed to onResponse(Response).
                                        Log.d(TAG, "addOrEdit > result: " + t.getId());
                                        if(callback != null){
                                            callback.onResponse(response);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e(TAG, "addOrEdit > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                        if(anError != null){
                                            anError.printStackTrace();
                                        }

                                        if(callback != null){
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Reached when the ping fails. The add-or-edit POST is then never issued.
                        Log.e(TAG, "addOrEdit > Ping > Error");
                        // A 401 on the ping also reaches onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "addOrEdit > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }

    /**
     * Removes a record by id. Only the id is sent, as a path segment, so there is no serialisation
     * step and the ping is the first thing that happens.
     */
    public void delete(final String id, final BaseCallback<T> callback){
        AndroidNetworking.get(ping)
                .setTag(TAG + "_ping")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        AndroidNetworking.delete("https://backend.example/{controller}/delete/{id}")
                                .addPathParameter("controller", controller)
                                .addPathParameter("id", id)
                                .setTag(TAG + controller + "delete" + id)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsOkHttpResponse(new OkHttpResponseListener() {
                                    @Override
                                    public void onResponse(Response response) {
                                        // Logs the requested id, since the raw response is not
                                        // inspected here.
                                        Log.d(TAG, "delete > result: " + id);
                                        if(callback != null){
                                            callback.onResponse(response);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        Log.e(TAG, "delete > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                        if(anError != null){
                                            anError.printStackTrace();
                                        }
                                        if(callback != null){
                                            // The same ANError instance is forwarded to the
                                            // caller, possibly null.
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Reached when the ping fails. The DELETE is then never issued.
                        Log.e(TAG, "delete > Ping > Error");
                        // A 401 on the ping also reaches onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "delete > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }
}
