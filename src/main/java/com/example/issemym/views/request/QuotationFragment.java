/*
 * Shows the quotation options held in the request as a list, lets the user open one option's
 * amortization schedule, and confirms the chosen option with the server before the host moves on.
 * The request arrives through the constructor or, after recreation, from JSON kept in the instance
 * state, and the list adapter reads its Cotizacion.TablasAmortiza. The next button first checks
 * that some option has Seleccionar set, then sends the request, and a good server reply is handed
 * to the host RequestActivity's nextStep.
 */
package com.example.issemym.views.request;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.example.issemym.R;
import com.example.issemym.adapters.QuotationAdapter;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.controller.RequestController;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.RequestAmortizeTable;
import com.example.issemym.models.requests.RequestAmortizeTableDetail;
import com.example.issemym.utils.ConnectionValidate;
import com.google.gson.Gson;

import java.util.List;

public class QuotationFragment extends Fragment implements View.OnClickListener, QuotationAdapter.OnShowDetailClickListener {

    private Context myContext;
    private View view;
    /**
     * Shared by the list adapter, the selection check and the confirmation call; it must hold a
     * Cotizacion with a non-null TablasAmortiza before onCreateView runs, since setEvents reads it
     * directly.
     */
    private Request objSolicitud;

    /**
     * Used by the framework when it recreates this step; the request comes back from the saved state.
     */
    public QuotationFragment() { }

    public QuotationFragment(Request solicitud) {
        this.objSolicitud = solicitud;
    }

    /**
     * Stores the request as Gson JSON under the key objSolicitud, the same key onCreateView reads
     * back, so a fragment rebuilt through the no-argument constructor still has its data.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("objSolicitud", new Gson().toJson(this.objSolicitud));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring before inflating matters, because setEvents below builds the adapter from
        // objSolicitud and would fail on a null request after recreation.
        if (savedInstanceState != null)
            this.objSolicitud = new Gson().fromJson(savedInstanceState.getString("objSolicitud"), Request.class);
        this.view = inflater.inflate(R.layout.activity_quotation, null);
        this.myContext = getContext();
        // Mapea los componentes
        this.setEvents();
        this.loadData();
        // Retorna instancia creada
        return view;
    }

    private void setEvents() {
        // Botones
        view.findViewById(R.id.btn_aq_next).setOnClickListener(this);
        // RecyclerView
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(myContext);
        RecyclerView rvCotizaciones = view.findViewById(R.id.rv_aq_cotizaciones);
        rvCotizaciones.setLayoutManager(myLayoutManager);
        // Adaptador y eventos
        QuotationAdapter adapter = new QuotationAdapter(objSolicitud.Cotizacion.TablasAmortiza);
        // Registering this fragment routes a tapped option's schedule to onShowDetailClick.
        adapter.setOnShowDetailClickListener(this);
        rvCotizaciones.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_aq_next) {
            if (this.validateSelection()) {
                // Envia confirmacion al API
                this.sincronizar();
            } else {
                // Ninguna cotizacion seleccionada
                Message.warning(getContext(), "Notificación", "Debe seleccionar una opción de cotización.");
            }
        }
    }

    private void loadData() {}

    /**
     * The cast assumes the host is RequestActivity; nextStep there advances the step bar and loads
     * the next step's fragment with the request returned by the server.
     */
    private void goNextFragment(Request objRequest) {
        // Siguiente paso
        ((RequestActivity) getActivity()).nextStep(objRequest);
    }
    // Ver tabla de amortizacion
    @Override
    public void onShowDetailClick(List<RequestAmortizeTableDetail> data) {
        // Passes the option's detail rows to the host, which draws them in its amortization panel.
        Log.i("COTIZACION", "SHOW_DETAIL");
        ((RequestActivity) getActivity()).showTablaAmortize(data);
    }
    // Verificar seleccion
    private boolean validateSelection() {
        // Scans every option without stopping early and returns true if any has Seleccionar set;
        // an empty list yields false, so the user gets the warning and no server call is made.
        boolean result = false;
        for (RequestAmortizeTable tablaAmoriza: this.objSolicitud.Cotizacion.TablasAmortiza){
            if (tablaAmoriza.Seleccionar) result = true;
        }
        // Result
        return result;
    }

    /**
     * Sends nothing without a connection. The progress dialog cannot be cancelled by the user, so
     * each callback path below dismisses it before showing any message.
     */
    private void sincronizar() {
        if (ConnectionValidate.chechInternetConnection(getContext())) {
            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
            /* Enviar Solicitud */
            RequestController.getInstance().goConfirmacion(this.objSolicitud, new BaseCallback<Request>() {
                @Override
                public void onResult(Request data) {
                    super.onResult(data);
                    Log.i("SUCCESS", "REGISTER");
                    pDialog.dismiss();
                    // A null reply, a reply with StatusCode 500 and any other reply take three
                    // separate paths; only the last advances, for example StatusCode 200 calls
                    // goNextFragment with the returned request.
                    if (data != null) {
                        // Respuesta sin error del servidor
                        if (data.StatusCode != 500) {
                            // Siguiente paso
                            goNextFragment(data);
                        } else {
                            // Error reportado por el servidor
                            Message.errorWithCallBack(getContext(), "Notificación", data.Message, new BaseCallback<Request>() {
                                // When this callback runs, the whole activity finishes, ending the
                                // request flow rather than just this step.
                                @Override
                                public void onResult(Request object) {
                                    // Finaliza actividad
                                    getActivity().finish();
                                }
                            });
                        }
                    } else {
                        // Respuesta vacia
                        Message.error(getContext(), "Notificación", "Error Success");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    super.onError(anError);
                    // Error al leer API
                    pDialog.dismiss();
                    // Shows the error body carried by the network error; it can be absent when no
                    // response arrived.
                    Message.error(getContext(), "Notificación", "Error Server: " + anError.getErrorBody());
                }
            });
        } else {
            // Sin conexion a Internet
            Message.warning(getContext(), "Notificación", "Revise su conexion a Internet y reintente la acción.");
        }
    }
}
