/*
 * Lets the user pick a loan product and a public institution, then submits the choice and passes
 * the reply to the hosting RequestActivity. Products come from a fixed list in a Spinner.
 * Institutions come from a searchable SpinnerDialog filled with the catalogue returned by
 * RequestController.getInstituciones. Selection listeners store the chosen codes in IdProducto and
 * IdInstitution and copy the label into a text field, and tapping that field opens the matching
 * chooser. The Next button requires both codes to be non-zero, then calls goGeneralData with them
 * set on the request.
 */
package com.example.issemym.views.request;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.example.issemym.R;
import com.example.issemym.adapters.SpinnerAdapterGen;
import com.example.issemym.adapters.SpinnerOption;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.controller.RequestController;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.Catalogue;
import com.example.issemym.models.requests.Request;
import com.example.issemym.utils.ConnectionValidate;
import com.google.gson.Gson;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductsFragment extends Fragment implements View.OnClickListener {
    private Context myContext;
    private View view;
    private Request objSolicitud;
    private SpinnerDialog ddlInstitutions;
    private Spinner ddlProduct;
    /**
     * Selected codes. 0 means nothing has been chosen, which validateForm rejects; a code that
     * fails to parse also leaves 0.
     */
    private int IdProducto = 0;
    private int IdInstitution = 0;

    /**
     * Used by the framework when it recreates this step; the request comes back from the saved state.
     */
    public ProductsFragment() { }

    public ProductsFragment(Request objSolicitud) {
        this.objSolicitud = objSolicitud;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The request is saved as JSON so an instance rebuilt through the empty constructor can
        // restore it.
        outState.putString("objSolicitud", new Gson().toJson(this.objSolicitud));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null)
            this.objSolicitud = new Gson().fromJson(savedInstanceState.getString("objSolicitud"), Request.class);
        view = inflater.inflate(R.layout.activity_product, null);
        myContext = getContext();

        // The order of these calls matters. setEvents assigns ddlProduct, which loadCatalog then
        // fills, and loadData builds ddlInstitutions once the catalogue reply arrives.
        setEvents();
        loadCatalog();
        loadData();
        return view;
    }

    private void setEvents(){
        view.findViewById(R.id.btn_ap_next).setOnClickListener(this);

        view.findViewById(R.id.txt_ap_product).setOnClickListener(this);
        view.findViewById(R.id.txt_ap_institution).setOnClickListener(this);

        ddlProduct = view.findViewById(R.id.ddl_ap_product);
        ddlProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The code is reset first, so the placeholder option, or any code that is not an
                // integer, leaves 0 and fails validation.
                IdProducto = 0;

                try{
                    IdProducto = Integer.parseInt(((SpinnerOption)parent.getSelectedItem()).getCodigo());
                }catch(Exception e){}

                ((EditText)ProductsFragment.this.view.findViewById(R.id.txt_ap_product)).setText(((SpinnerOption)parent.getSelectedItem()).getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ap_next:

                if(validateForm()){
                    sincronizar();
                }

                break;

            case R.id.txt_ap_product:
                ddlProduct.performClick();
                break;

            case R.id.txt_ap_institution:
                // ddlInstitutions is assigned only after the institutions catalogue has loaded in
                // loadData.
                ddlInstitutions.showSpinerDialog();
                break;

            default:
                break;
        }
    }


    private void goNextFragment(Request objSolicitud) {
        ((RequestActivity) getActivity()).nextStep(objSolicitud);
    }

    private void loadData(){
        if(ConnectionValidate.chechInternetConnection(getContext())){
            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Writes the current codes onto the request, both still 0 at this point, and clears
            // IdUnidadReceptora before the catalogue request.
            objSolicitud.IdProducto = IdProducto;
            objSolicitud.IdInstitucion = IdInstitution;
            objSolicitud.IdUnidadReceptora = null;

            RequestController.getInstance().getInstituciones(new BaseCallback<Catalogue>() {
                @Override
                public void onResults(List<Catalogue> arrCatplogo) {
                    super.onResults(arrCatplogo);
                    Log.i("SUCCESS","REGISTER");
                    pDialog.dismiss();

                    final ArrayList<SpinnerOption> optionsIntitutions = new ArrayList<SpinnerOption>();

                    // Entries with an empty value are skipped. The same filtered list then builds
                    // lstInstitutions, so the dialog's position indexes optionsIntitutions
                    // directly.
                    for (Catalogue objCatalogo: arrCatplogo){
                       if(!objCatalogo.value.equals("")){
                           optionsIntitutions.add(new SpinnerOption(objCatalogo.label, objCatalogo.value));
                       }
                    }

                    ArrayList<String> lstInstitutions = new ArrayList<String>();

                    for (SpinnerOption option: optionsIntitutions) {
                        lstInstitutions.add(option.getOption());
                    }

                    ddlInstitutions = new SpinnerDialog(getActivity(),lstInstitutions, "Buscar", "Cerrar");
                    ddlInstitutions.bindOnSpinerListener(new OnSpinerItemClick() {
                        @Override
                        public void onClick(String item, int position) {

                            // Reset first and then parse, as for the product, so a code that is
                            // not numeric leaves 0.
                            IdInstitution = 0;

                            try{
                                IdInstitution = Integer.parseInt(optionsIntitutions.get(position).getCodigo());
                            }catch(Exception e){}

                            ((EditText)view.findViewById(R.id.txt_ap_institution)).setText(optionsIntitutions.get(position).getOption());
                        }
                    });
                }

                @Override
                public void onError(ANError error) {
                    super.onError(error);
                    pDialog.dismiss();
                    // If the institutions cannot be loaded, the message's callback finishes the
                    // whole activity, because no institution could be picked.
                    Message.errorWithCallBack(getContext(), "Notificación", error.getErrorBody(), new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request objRequest) {
                            getActivity().finish();
                        }
                    });
                }
            });

        }else{
            // With no connection, the catalogue is never requested, and the callback finishes the
            // activity in the same way.
            Message.errorWithCallBack(getContext(), "Notificación", "Verifique su conexion a Internet y reintente la acción.", new BaseCallback<Request>() {
                @Override
                public void onResult(Request objRequest) {
                    getActivity().finish();
                }
            });
        }
    }

    private void loadCatalog(){
        ArrayList<SpinnerOption> options = new ArrayList<SpinnerOption>();
        // The placeholder SpinnerOption.SELECCIONEUNAOPCION comes first. The codes "5" and "7" are
        // what the selection listener parses into IdProducto.
        options.add(SpinnerOption.SELECCIONEUNAOPCION);

        options.add(new SpinnerOption("CORTO Y MEDIANO PLAZO (TRANSFERENCIA)", "5"));
        options.add(new SpinnerOption("ADELANTO NOMINA", "7"));

        SpinnerAdapterGen adapter = new SpinnerAdapterGen(myContext, android.R.layout.simple_spinner_item ,options);

        ddlProduct.setAdapter(adapter);
    }

    private boolean validateForm(){
        boolean preview = true;

        // The product is checked before the institution, so each tap shows at most one warning.
        if(IdProducto == 0){
            preview = false;
            Message.warning(getContext(), "Notificación", "Seleccione un Producto");
        }else if(IdInstitution == 0){
            preview = false;
            Message.warning(getContext(), "Notificación", "Seleccione una Intistución Publica");
        }

        return preview;
    }

    private void sincronizar(){
        if(ConnectionValidate.chechInternetConnection(getContext())){
            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();

            // The codes are written just before sending, replacing the values set in loadData.
            objSolicitud.IdProducto = IdProducto;
            objSolicitud.IdInstitucion = IdInstitution;
            objSolicitud.IdUnidadReceptora = null;


            RequestController.getInstance().goGeneralData(objSolicitud, new BaseCallback<Request>() {
                @Override
                public void onResult(Request objRequest) {
                    super.onResult(objRequest);
                    Log.i("SUCCESS","REGISTER");
                    pDialog.dismiss();
                    // Unlike the quote step, no StatusCode is checked here: any non-null reply
                    // moves on to the next step.
                    if(objRequest != null){
                        goNextFragment(objRequest);
                    }else{
                        Message.error(getContext(), "Notificación", "Error Success");
                    }
                }

                @Override
                public void onError(ANError error) {
                    super.onError(error);
                    pDialog.dismiss();
                    Message.error(getContext(), "Notificación",  error.getErrorBody());
                }
            });
        }else{
            Message.warning(getContext(), "Notificación", "Revise su conexion a Internet y reintente la acción.");
        }
    }
}
