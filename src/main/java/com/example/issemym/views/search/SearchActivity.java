/*
 * Searches for a loan request in two chained server calls and shows its details on screen. A click
 * on the search button checks that at least one of request number, ISSEMYM key or CURP was typed,
 * hides the result panel and shows a blocking progress dialog. It then posts those three values as
 * JSON to BuscaSolicitud. When that reply is valid, its Message becomes the request number for a
 * second post to BuscaSolicitudMobile. The returned Request fills the result panel. Each failure
 * path ends in a warning dialog.
 */
package com.example.issemym.views.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.example.issemym.R;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Swaps the default title bar for the custom_action_bar layout; the custom view is shown
        // only because DISPLAY_SHOW_CUSTOM is set first.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(10.0f);

        // Must run after setContentView, because the button lookup in setEvents needs the inflated
        // layout.
        setEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed(){
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_as_search:
                {
                    // Blocks the search only when all three fields are exactly empty. One filled
                    // field is enough, and text of spaces counts as filled because nothing is
                    // trimmed.
                    boolean error = false;
                    if (((EditText)findViewById(R.id.txt_as_solicitud)).getText().toString().equals("") &&
                            ((EditText)findViewById(R.id.txt_as_clave_issemym)).getText().toString().equals("") &&
                            ((EditText)findViewById(R.id.txt_as_curp)).getText().toString().equals("")) {
                        Message.warning(this, "Notificación", "Debe completar No Solicitud, Clave Issemym o Curp.");
                        error = true;
                    }
                    if (!error) {
                        // Hides the previous result before the new lookup starts. The panel is
                        // shown again only after the second call returns a non-null Request.
                        findViewById(R.id.pnl_as_data).setVisibility(View.GONE);

                        // Not cancelable, so the user cannot dismiss it while requests are
                        // pending; each response and error callback closes it.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        pDialog.setTitleText("Espere un momento...");
                        pDialog.setCancelable(false);
                        pDialog.show();

                        // Unfilled fields stay as empty strings, not null, so Gson writes all
                        // three keys.
                        RequestDocument doc = new RequestDocument();
                        doc.Solicitud = ((EditText)findViewById(R.id.txt_as_solicitud)).getText().toString();
                        doc.Curp = ((EditText)findViewById(R.id.txt_as_curp)).getText().toString();
                        doc.CveIssemyn = ((EditText)findViewById(R.id.txt_as_clave_issemym)).getText().toString();

                        JSONObject json;
                        try {
                            // addJSONObjectBody takes an org.json JSONObject, so the Gson string
                            // is parsed again. A request number of 123 alone gives
                            // {"Solicitud":"123","Curp":"","CveIssemyn":""}. If either step
                            // throws, the handler returns and no request is sent.
                            Gson gsonExt = new GsonBuilder()
                                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                                    .create();
                            String vRequest = gsonExt.toJson(doc);
                            json = new JSONObject(vRequest);
                        } catch (Exception ex) {
                            return;
                        }

                        // The reply body is parsed into Response, whose isVallid and Message
                        // fields drive the next step.
                        AndroidNetworking.post("https://loans-portal.example/Solicitud/BuscaSolicitud")
                                .addPathParameter("controller", "Expediente")
                                .addJSONObjectBody(json)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsObject(Response.class, new ParsedRequestListener<Response>() {
                                    @Override
                                    public void onResponse(Response response) {
                                        pDialog.dismissWithAnimation();
                                        // On an invalid reply the server's Message text becomes
                                        // the warning shown at the else branch, instead of the
                                        // generic service error.
                                        if (response.isVallid) {
                                            // The first lookup returns the request number in Message
                                            RequestDocument docSearch = new RequestDocument();
                                            // The second lookup sends only the request number from
                                            // the first reply; Curp and CveIssemyn go out as empty
                                            // strings.
                                            docSearch.Solicitud = response.Message;
                                            JSONObject jsonSearch;
                                            try {
                                                Gson gsonExtSearch = new GsonBuilder()
                                                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                                                        .create();
                                                String vRequestSearch = gsonExtSearch.toJson(docSearch);
                                                jsonSearch = new JSONObject(vRequestSearch);
                                            } catch (Exception ex) {
                                                return;
                                            }
                                            // Parsed into Request, whose fields are copied one by
                                            // one into the panel's TextViews.
                                            AndroidNetworking.post("https://loans-portal.example/Solicitud/BuscaSolicitudMobile")
                                                    .addPathParameter("controller", "Expediente")
                                                    .addJSONObjectBody(jsonSearch)
                                                    .setPriority(Priority.HIGH)
                                                    .build()
                                                    .getAsObject(Request.class, new ParsedRequestListener<Request>() {
                                                        @Override
                                                        public void onResponse(Request response) {
                                                            pDialog.dismissWithAnimation();
                                                            if (response != null) {
                                                                // Text fields are shown as received. Numbers are
                                                                // formatted with Double.toString and
                                                                // Integer.toString, so MontoPrestamo 1500.0 shows as
                                                                // "$ 1500.0" and NoPagos 24 as "24 Q".
                                                                findViewById(R.id.pnl_as_data).setVisibility(View.VISIBLE);

                                                                ((TextView) findViewById(R.id.txt_as_num_solicitud)).setText(response.Identificador);
                                                                String NombreCompleto = "";
                                                                // Adds the second given name only when it is not
                                                                // null. Nombre "Ana", SegNombre "Luisa", ApePAterno
                                                                // "Ruiz", ApeMAterno "Soto" gives "Ana Luisa Ruiz
                                                                // Soto", and with SegNombre null gives "Ana Ruiz
                                                                // Soto". An empty SegNombre still takes this branch
                                                                // and leaves two adjacent spaces.
                                                                if (response.Generales.SegNombre != null) {
                                                                    NombreCompleto = response.Generales.Nombre + " " + response.Generales.SegNombre + " " + response.Generales.ApePAterno + " " + response.Generales.ApeMAterno;
                                                                } else {
                                                                    NombreCompleto = response.Generales.Nombre + " " + response.Generales.ApePAterno + " " + response.Generales.ApeMAterno;
                                                                }
                                                                ((TextView) findViewById(R.id.txt_as_solicitante)).setText(NombreCompleto);
                                                                ((TextView) findViewById(R.id.txt_as_fecha_creacion)).setText(response.FechaAltaS);
                                                                ((TextView) findViewById(R.id.txt_as_cve_issemym)).setText(response.Generales.ClaveISSEMYN);
                                                                ((TextView) findViewById(R.id.txt_as_producto)).setText(response.Producto);
                                                                ((TextView) findViewById(R.id.txt_as_emision)).setText(response.Emision.Emision);
                                                                ((TextView) findViewById(R.id.txt_as_fase)).setText(response.Fase);
                                                                ((TextView) findViewById(R.id.txt_as_monto_prestamo)).setText("$ " + Double.toString(response.MontoPrestamo));
                                                                ((TextView) findViewById(R.id.txt_as_plazo)).setText(Integer.toString(response.NoPagos) + " Q");
                                                                ((TextView) findViewById(R.id.txt_as_status)).setText(response.Estatus);
                                                                ((TextView) findViewById(R.id.txt_as_pago_quincenal)).setText("$ " + Double.toString(response.PagoQuincenal));
                                                                ((TextView) findViewById(R.id.txt_as_fecha_primer_descuento)).setText(response.FechaPrimerDescuento);
                                                                ((TextView) findViewById(R.id.txt_as_fecha_ultimo_descuento)).setText(response.FechaUltimorDescuento);
                                                                ((TextView) findViewById(R.id.txt_as_unidad_pagadora)).setText(response.UnidadPagadora);
                                                            } else {
                                                                // A null parsed body keeps the panel hidden and
                                                                // shows the generic service message.
                                                                Message.warning(SearchActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(ANError anError) {
                                                            pDialog.dismissWithAnimation();
                                                            Message.warning(SearchActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                                                        }
                                                    });
                                        } else {
                                            // This branch does not close the progress dialog
                                            // itself; it relies on the dismissal already made at
                                            // the top of onResponse.
                                            Message.warning(SearchActivity.this, "Notificación", response.Message);
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        pDialog.dismissWithAnimation();
                                        // A network or parse failure on the first call gets the
                                        // same generic text as the second call's failures.
                                        Message.warning(SearchActivity.this,"Notificación", "Error de servicio, contacte con el administrador");
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Only the search button is wired; the result panel has no listeners.
     */
    private void setEvents() {
        findViewById(R.id.btn_as_search).setOnClickListener(this);
    }

    /**
     * Serialized by Gson under these exact field names, so renaming a field changes the JSON key
     * the server receives.
     */
    public class RequestDocument {
        public String Solicitud = "";
        public String Curp = "";
        public String CveIssemyn = "";
    }
}
