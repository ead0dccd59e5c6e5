/*
 * Serializes model objects to JSON, sends them to a remote service over HTTP, and hands the parsed
 * replies back through BaseCallback. Every network method first sends a GET to the ping endpoint.
 * Only from inside that ping's success listener does it build the real POST, so the POST never
 * starts unless the ping answered. Methods that take a model convert it with Gson into a
 * JSONObject before any network call. If that conversion fails, the error goes to callback.onError
 * and nothing is sent. All methods return void at once, results arriving later on the listener
 * callbacks, and callers normally reach them through the shared instance from getInstance.
 */
package com.example.issemym.controller;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.models.requests.Catalogue;
import com.example.issemym.models.requests.Finish;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.RequestDirection;
import com.example.issemym.models.requests.Sepomex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONObject;

/**
 * Extends BaseController typed to Request and passes it the controller name. TAG, the simple class
 * name, prefixes every log line and request tag here, so a tag reads like RequestController_ping.
 */
public class RequestController extends BaseController<Request> {
    //Datos
    public static final String controller = "Solicitud";
    /**
     * Target of the GET that every network method sends before its POST. Only whether it succeeds
     * matters; the response body is ignored.
     */
    public static final String ping = "https://service.example/Solicitud/Ping";

    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static RequestController instance;

    //Singleton
    public static RequestController getInstance() {
        // The instance is created on the first call with Request.class and the Solicitud
        // controller name, and later calls return that same object. The constructor is public, so
        // code that calls it directly gets a separate instance.
        if (instance == null)
            instance = new RequestController(Request.class, controller);
        return instance;
    }

    /**
     * Passes the model class and controller name through to BaseController unchanged.
     */
    public RequestController(Class<Request> classType, String controller) {
        super(classType, controller);
    }

    //Internet
    public void goGeneralData(Request item, final BaseCallback<Request> callback) {
        // Declared final so the anonymous listeners below can capture it. It is assigned once in
        // the try block, and the return in the catch keeps the network code from running while it
        // is unassigned.
        final JSONObject finalBody;
        try {
            // Date fields are written as year-month-day, a literal T, then hours, minutes, seconds
            // with milliseconds, then a zone offset such as -0600. The same pattern is repeated in
            // all five serializing methods, so a change to the expected format must be made in
            // each of them.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            // Gson writes fields under their Java names unless the model annotates them otherwise,
            // so renaming a field in the model changes the JSON key the service receives.
            String json = gson.toJson(item);
            Log.d(TAG, "addAndNotify > json: " + json);
            // addJSONObjectBody needs a JSONObject, so the Gson string is parsed again here. A
            // parse failure here lands in the same catch as a Gson failure.
            finalBody = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "addAndNotify > error: " + e.getMessage());
            // With a null callback the error is simply dropped. Either way the method returns
            // before the ping is sent.
            if (callback != null) callback.onError(e);
            return;
        }

        // Every method's ping uses the same tag, RequestController_ping, and high priority.
        // Cancelling requests by that tag therefore stops the pending ping of every method at
        // once.
        AndroidNetworking
            .get(ping)
            .setTag(TAG + "_ping")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // This runs only after the ping succeeded. The controller path parameter
                    // replaces {controller} with Solicitud, so the POST goes to
                    // Solicitud/DatosGeneralesMobile on the service host, and the reply is parsed
                    // into a Request.
                    AndroidNetworking
                        .post("https://service.example/{controller}/DatosGeneralesMobile")
                        .addPathParameter("controller", RequestController.controller)
                        .addJSONObjectBody(finalBody)
                        .setTag(TAG + "SolicitudDatosGeneralesMobile")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsObject(Request.class, new ParsedRequestListener<Request>() {
                            // The parsed Request goes to onResult; with a null callback the result
                            // is discarded without any log line.
                            @Override
                            public void onResponse(Request result) {
                                if (callback != null)
                                    callback.onResult(result);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // The labels addAndNotify and getById appear in the logs of every
                                // method. A log line alone therefore does not show which endpoint
                                // failed.
                                Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                if (anError != null)
                                    anError.printStackTrace();

                                if (callback != null)
                                    callback.onError(anError);
                            }
                        });
                }

                @Override
                public void onError(ANError error) {
                    Log.e(TAG, "addAndNotify > Ping > Error");
                    // A 401 only adds an extra log line; the callback receives the same error
                    // object either way.
                    if (error != null && error.getErrorCode() == 401)
                        Log.e(TAG, "addAndNotify > Ping > Error > 401");
                    // Every ping failure, a 401 or a null error included, is passed to the
                    // callback. The POST is then never sent.
                    if (callback != null)
                        callback.onError(error);
                }
            });
    }

    /**
     * Follows the same ping-then-POST sequence as goGeneralData with the same kind of Request
     * body. The POST targets CotizacionMobile under the Solicitud controller, and the reply is
     * parsed as a Request.
     */
    public void goCotizacion(Request item, final BaseCallback<Request> callback) {
        final JSONObject finalBody;
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(item);
            Log.d(TAG, "addAndNotify > json: " + json);
            finalBody = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "addAndNotify > error: " + e.getMessage());
            if (callback != null) callback.onError(e);
            return;
        }

        AndroidNetworking
            .get(ping)
            .setTag(TAG + "_ping")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    AndroidNetworking
                        .post("https://service.example/{controller}/CotizacionMobile")
                        .addPathParameter("controller", RequestController.controller)
                        .addJSONObjectBody(finalBody)
                        .setTag(TAG + "SolicitudCotizacionMobile")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsObject(Request.class, new ParsedRequestListener<Request>() {
                            @Override
                            public void onResponse(Request result) {
                                if (callback != null)
                                    callback.onResult(result);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                if (anError != null)
                                    anError.printStackTrace();

                                // callback.onError receives both the Exception from serialization
                                // and this ANError, itself an Exception subclass. A caller that
                                // needs to tell a network failure from a serialization failure can
                                // check instanceof ANError.
                                if (callback != null)
                                    callback.onError(anError);
                            }
                        });
                }

                @Override
                public void onError(ANError error) {
                    Log.e(TAG, "addAndNotify > Ping > Error");
                    if (error != null && error.getErrorCode() == 401)
                        Log.e(TAG, "addAndNotify > Ping > Error > 401");
                    if (callback != null)
                        callback.onError(error);
                }
            });
    }

    /**
     * Same sequence again, posting the serialized Request to ConfirmacionMobile and parsing the
     * reply as a Request for onResult.
     */
    public void goConfirmacion(Request item, final BaseCallback<Request> callback) {
        final JSONObject finalBody;
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(item);
            Log.d(TAG, "addAndNotify > json: " + json);
            finalBody = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "addAndNotify > error: " + e.getMessage());
            if (callback != null) callback.onError(e);
            return;
        }

        AndroidNetworking
            .get(ping)
            .setTag(TAG + "_ping")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    AndroidNetworking
                        .post("https://service.example/{controller}/ConfirmacionMobile")
                        .addPathParameter("controller", RequestController.controller)
                        .addJSONObjectBody(finalBody)
                        .setTag(TAG + "SolicitudConfirmacionMobile")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsObject(Request.class, new ParsedRequestListener<Request>() {
                            @Override
                            public void onResponse(Request result) {
                                if (callback != null)
                                    callback.onResult(result);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                if (anError != null)
                                    anError.printStackTrace();

                                if (callback != null)
                                    callback.onError(anError);
                            }
                        });
                }

                @Override
                public void onError(ANError error) {
                    Log.e(TAG, "addAndNotify > Ping > Error");
                    if (error != null && error.getErrorCode() == 401)
                        Log.e(TAG, "addAndNotify > Ping > Error > 401");
                    if (callback != null)
                        callback.onError(error);
                }
            });
    }

    /**
     * Sends a Request like the methods above but parses the FinishMobile reply as Finish. The
     * callback is therefore typed to Finish rather than to the type that was sent.
     */
    public void goFinish(Request item, final BaseCallback<Finish> callback) {
        final JSONObject finalBody;
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(item);
            Log.d(TAG, "addAndNotify > json: " + json);
            finalBody = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "addAndNotify > error: " + e.getMessage());
            if (callback != null) callback.onError(e);
            return;
        }

        AndroidNetworking
            .get(ping)
            .setTag(TAG + "_ping")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    AndroidNetworking
                        .post("https://service.example/{controller}/FinishMobile")
                        .addPathParameter("controller", RequestController.controller)
                        .addJSONObjectBody(finalBody)
                        .setTag(TAG + "SolicitudFinishMobile")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsObject(Finish.class, new ParsedRequestListener<Finish>() {
                            // onResult here receives a Finish, matching the callback's type
                            // parameter rather than the Request that was posted.
                            @Override
                            public void onResponse(Finish result) {
                                if (callback != null)
                                    callback.onResult(result);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                if (anError != null)
                                    anError.printStackTrace();

                                if (callback != null)
                                    callback.onError(anError);
                            }
                        });
                }

                @Override
                public void onError(ANError error) {
                    Log.e(TAG, "addAndNotify > Ping > Error");
                    if (error != null && error.getErrorCode() == 401)
                        Log.e(TAG, "addAndNotify > Ping > Error > 401");
                    if (callback != null)
                        callback.onError(error);
                }
            });
    }

    /**
     * Posts a Sepomex twice over: as the JSON body and, through its CP field, as the last path
     * segment. The reply is parsed into RequestDirection rather than into the input type.
     */
    public void getSepomex(Sepomex item, final BaseCallback<RequestDirection> callback) {
        final JSONObject finalBody;
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(item);
            Log.d(TAG, "addAndNotify > json: " + json);
            finalBody = new JSONObject(json);
        } catch (Exception e) {
            Log.e(TAG, "addAndNotify > error: " + e.getMessage());
            if (callback != null) callback.onError(e);
            return;
        }

        AndroidNetworking
            .get(ping)
            .setTag(TAG + "_ping")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // item is read inside the listener, so its CP value is put in place of {CP}
                    // when the ping succeeds, not when getSepomex is called. If item.CP changes in
                    // between, the path carries the new value while the body keeps the one
                    // serialized earlier.
                    AndroidNetworking
                        .post("https://service.example/{controller}/_getSepomex/{CP}")
                        .addPathParameter("controller", RequestController.controller)
                        .addPathParameter("CP", item.CP)
                        .addJSONObjectBody(finalBody)
                        .setTag(TAG + "Solicitud_getSepomex")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsObject(RequestDirection.class, new ParsedRequestListener<RequestDirection>() {
                            @Override
                            public void onResponse(RequestDirection result) {
                                // The RequestDirection built from the reply is handed to onResult;
                                // failures follow the same logging and forwarding as the other
                                // POST listeners.
                                if (callback != null)
                                    callback.onResult(result);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                if (anError != null)
                                    anError.printStackTrace();

                                if (callback != null)
                                    callback.onError(anError);
                            }
                        });
                }

                @Override
                public void onError(ANError error) {
                    Log.e(TAG, "addAndNotify > Ping > Error");
                    if (error != null && error.getErrorCode() == 401)
                        Log.e(TAG, "addAndNotify > Ping > Error > 401");
                    if (callback != null)
                        callback.onError(error);
                }
            });
    }

    /**
     * Takes no model, so there is no serialization step and nothing can fail before the ping. The
     * POST to GetInstitucionesMobile is sent with no body at all.
     */
    public void getInstituciones(final BaseCallback<Catalogue> callback) {
        AndroidNetworking
            .get(ping)
            .setTag(TAG + "_ping")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // Parsed with getAsObjectList, so the reply is expected to be a JSON array
                    // whose elements map onto Catalogue.
                    AndroidNetworking
                        .post("https://service.example/{controller}/GetInstitucionesMobile")
                        .addPathParameter("controller", RequestController.controller)
                        .setTag(TAG + "SolicitudGetInstitucionesMobile")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsObjectList(Catalogue.class, new ParsedRequestListener<List<Catalogue>>() {
                            // The whole list goes to onResults, the plural form; this method never
                            // calls onResult. An empty array from the service arrives as an empty
                            // list rather than as an error.
                            @Override
                            public void onResponse(List<Catalogue> result) {
                                if (callback != null)
                                    callback.onResults(result);
                            }

                            @Override
                            public void onError(ANError anError) {
                                Log.e(TAG, "getById > onError: " + (anError != null ? anError.getMessage() : "Detalle de error no disponible."));
                                if (anError != null)
                                    anError.printStackTrace();

                                if (callback != null)
                                    callback.onError(anError);
                            }
                        });
                }

                @Override
                public void onError(ANError error) {
                    Log.e(TAG, "addAndNotify > Ping > Error");
                    if (error != null && error.getErrorCode() == 401)
                        Log.e(TAG, "addAndNotify > Ping > Error > 401");
                    // Unlike the POST listeners, the ping failure path logs only fixed text, with
                    // no error message or stack trace, before forwarding the error.
                    if (callback != null)
                        callback.onError(error);
                }
            });
    }

    //Datos
    private static final String TAG = RequestController.class.getSimpleName();
}
