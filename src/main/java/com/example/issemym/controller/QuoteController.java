/*
 * Specialises the generic controller for the quote resource and adds getQuotes. getQuotes
 * serialises a SimulateQuote, pings its own ping URL, then POSTs to the mobile quote endpoint and
 * parses the reply as a Quote. The shared instance is built with the Cotizador controller name, so
 * the inherited CRUD methods also target that path segment.
 */
package com.example.issemym.controller;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.models.quote.SimulateQuote;
import com.example.issemym.models.requests.Quote;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class QuoteController extends BaseController<SimulateQuote> {
    /**
     * Created on the first getInstance call and returned on later calls. The public constructor
     * still allows separate instances with other arguments.
     */
    private static QuoteController instance;

    /**
     * Prefixes log lines and request tags in getQuotes only. Inherited methods keep using the base
     * class's private TAG.
     */
    private static final String TAG = RequestController.class.getSimpleName();
    /**
     * Hides BaseController.ping. getQuotes pings this URL, whereas inherited methods such as
     * getAll still ping the base URL, because field references are bound at compile time.
     */
    public static final String ping = "https://backend.example/Solicitud/Ping";
    public static final String controller = "Cotizador";

    public QuoteController(Class<SimulateQuote> clazz, String controller) {
        super(clazz, controller);
    }

    public static QuoteController getInstance(){
        if(instance == null){
            instance = new QuoteController(SimulateQuote.class, controller);
        }
        return instance;
    }
    /**
     * The callback is typed on Quote rather than SimulateQuote because the request body and the
     * parsed reply are different types. A null callback is allowed, since every use of it is
     * checked first.
     */
    public void getQuotes(final SimulateQuote t, final BaseCallback<Quote> callback){
        final JSONObject finalBody;
        try{
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            String json = gson.toJson(t);
            Log.d(TAG, "addAndNotify > json: " + json);
            // As in the base class, the Gson string is reparsed into a JSONObject. A failure in
            // either step is sent to onError(Exception), and the method returns before any network
            // call.
            finalBody  = new JSONObject(json);
        } catch (Exception ex) {
            Log.e(TAG, "addAndNotify > error: " + ex.getMessage());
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
                        // Runs only after the ping succeeds and sends the serialised SimulateQuote
                        // as the JSON body. Its tag has no record id, so every quote request
                        // carries the same tag.
                        AndroidNetworking.post("https://backend.example/{controller}/_CotizacionMobile")
                                .addPathParameter("controller", controller)
                                .addJSONObjectBody(finalBody)
                                .setTag(TAG + controller + "_CotizacionMobile")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsObject(Quote.class, new ParsedRequestListener<Quote>() {
                                    @Override
                                    public void onResponse(Quote result) {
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
                                            // Failures of the quote POST itself arrive here as the
                                            // library's ANError, possibly null.
                                            callback.onError(anError);
                                        }
                                    }
                                });
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Reached when the ping fails. The quote POST is then never sent.
                        Log.e(TAG, "addAndNotify > Ping > Error");
                        // A 401 on the ping also reaches onError(ANError).
                        if(anError != null && anError.getErrorCode() == 401) {
                            Log.e(TAG, "addAndNotify > Ping > Error > 401");
                        }
                        if(callback != null){
                            callback.onError(anError);
                        }
                    }
                });
    }
}
