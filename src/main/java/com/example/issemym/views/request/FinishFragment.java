/*
 * Shows the final step of a request, with wording that depends on the product id and the request
 * number from a Finish object. The object given to the constructor is saved as JSON in
 * onSaveInstanceState and read back in onCreateView when the framework recreates the fragment
 * through the no-argument constructor. Both buttons call back into the host activity, which must
 * be a RequestActivity.
 */
package com.example.issemym.views.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.issemym.R;
import com.example.issemym.models.requests.Finish;
import com.google.gson.Gson;

public class FinishFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Context myContext;
    /**
     * Must be non-null by the time loadData runs. It comes either from the constructor or from the
     * saved state.
     */
    private Finish objFinish;

    /**
     * Used by the framework when it recreates this step; the finish comes back from the saved state.
     */
    public FinishFragment() { }

    public FinishFragment(Finish objFinish){
        this.objFinish = objFinish;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson turns the whole object into a JSON string, because a Bundle cannot hold it
        // directly.
        outState.putString("objFinish", new Gson().toJson(this.objFinish));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When saved state exists, the restored object replaces any value set by the constructor.
        if (savedInstanceState != null)
            this.objFinish = new Gson().fromJson(savedInstanceState.getString("objFinish"), Finish.class);
        this.view = inflater.inflate(R.layout.activity_finish, null);
        this.myContext = getContext();
        this.setEvents();
        this.loadData();
        return this.view;
    }

    private void setEvents() {
        this.view.findViewById(R.id.btn_af_finish).setOnClickListener(this);
        this.view.findViewById(R.id.btn_af_load_documents).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_af_finish:
                ((RequestActivity) getActivity()).finishRequest();
                break;
            case R.id.btn_af_load_documents:
                ((RequestActivity) getActivity()).loadDocuments(this.objFinish);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // Product id 7 gets the credit wording with HTML emphasis; every other id gets the plain
        // loan wording.
        if (this.objFinish.IdProducto == 7) {
            ((TextView) this.view.findViewById(R.id.txt_af_parrafo_one)).setText("La solicitud de crédito quedó registrada bajo el folio");
            // The overload with a flags argument exists only from API 24 on, so older devices use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ((TextView) this.view.findViewById(R.id.txt_af_parrafo_two)).setText(Html.fromHtml("Deberás completar tu trámite incorporando <span style=\"color:red;font-size:16px;\">EL DIA DE HOY</span> el Expediente Digital y Video <span style=\"color:red;font-size:14px;\">ANTES DE LAS 17:00 HORAS PARA QUE ESTE NO SEA RECHAZADO</span>.", Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((TextView) this.view.findViewById(R.id.txt_af_parrafo_two)).setText(Html.fromHtml("Deberás completar tu trámite incorporando <span style=\"color:red;font-size:16px;\">EL DIA DE HOY</span> el Expediente Digital y Video <span style=\"color:red;font-size:14px;\">ANTES DE LAS 17:00 HORAS PARA QUE ESTE NO SEA RECHAZADO</span>."));
            }
        } else {
            ((TextView) this.view.findViewById(R.id.txt_af_parrafo_one)).setText("La solicitud de préstamo quedo registrada bajo el identificador");
            ((TextView) this.view.findViewById(R.id.txt_af_parrafo_two)).setText("Debes completar tu trámite incorporando al sistema el Expediente Digital y Vídeo en un plazo limite de 36 horas para que no sea rechazado.");
        }
        ((TextView) this.view.findViewById(R.id.txt_af_identificador_request)).setText(this.objFinish.NoSolicitud);
    }
}
