/*
 * Runs the last step of a request form as three panels shown one at a time: phones first, then
 * address and job data, then a personal reference and the payout details. The shared Request
 * object comes from the constructor or from saved state. It fills the read-only identity fields
 * and the spinner catalogues, and it collects the typed values before sending. A postal-code
 * lookup through RequestController refills the colony, municipality and state spinners in place.
 * Save runs two checks in turn, copies every field into the request, and sends it with goFinish.
 * The result goes to RequestActivity.finishStep. setEvents must run before loadData, because
 * loadData sets adapters on spinners that setEvents looks up.
 */
package com.example.issemym.views.request;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.example.issemym.models.requests.Finish;
import com.example.issemym.models.requests.PersonalReference;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.RequestDirection;
import com.example.issemym.models.requests.Sepomex;
import com.example.issemym.utils.ConnectionValidate;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons and for the read-only text fields. onClick routes
 * each click by view id, so one handler drives panel changes, saving, the postal-code lookup and
 * opening the spinners.
 */
public class ConfirmationFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; every findViewById in the class, including those inside
     * listeners and callbacks, goes through this view.
     */
    private View view;
    private Context myContext;
    /**
     * Request being completed: loadData and the validators read it, and sincronizar writes the
     * form values into it before it is sent.
     */
    private Request objSolicitud;
    private Spinner ddlBancos;
    private Spinner ddlEstados;
    private Spinner ddlColonias;
    private Spinner ddlMunicipios;
    private Spinner ddlSindicatos;
    private Spinner ddlUnidadPagadoras;
    private Spinner ddlUnidadConcentradora;
    /**
     * These three adapters are kept as fields, unlike the other catalogues, because the
     * postal-code lookup refills their lists later and must call update on them.
     */
    private SpinnerAdapterGen coloniasAdapter;
    private SpinnerAdapterGen estadosAdapter;
    private SpinnerAdapterGen municipiosAdapter;
    /**
     * Each list is the backing list of its adapter, so the lookup clears and refills it in place;
     * assigning a new list would leave the spinner showing the old one.
     */
    private ArrayList<SpinnerOption> optionsColonias = new ArrayList<>();
    private ArrayList<SpinnerOption> optionsMunicipios = new ArrayList<>();
    private ArrayList<SpinnerOption> optionsEstados = new ArrayList<>();

    /**
     * Used by the framework when it recreates this step; the request comes back from the saved state.
     */
    public ConfirmationFragment() { }

    /**
     * Takes the request built by earlier steps; onSaveInstanceState serializes this same
     * reference.
     */
    public ConfirmationFragment(Request objSolicitud){
        this.objSolicitud = objSolicitud;
    }

    /**
     * Stores the request as JSON under "objSolicitud", the key onCreateView reads back; only the
     * request object is saved here, not the values typed into the form.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("objSolicitud", new Gson().toJson(this.objSolicitud));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored copy replaces whatever the constructor set, so after recreation the fragment
        // works on the deserialized request.
        if (savedInstanceState != null)
            this.objSolicitud = new Gson().fromJson(savedInstanceState.getString("objSolicitud"), Request.class);
        // Inflates with a null parent, so the layout is not attached to the container here; the
        // returned view is attached by the fragment machinery.
        this.view = inflater.inflate(R.layout.activity_confirmation, null);
        this.myContext = getContext();

        // Order matters: loadData calls setAdapter on ddlColonias and the other spinners, which
        // are only assigned in setEvents, so swapping these calls would hit null fields.
        setEvents();
        loadData();

        return this.view;
    }

    /**
     * Routes clicks by view id: the two next buttons switch panels, save validates and sends, the
     * search button runs the postal-code lookup, and each read-only text field opens its spinner.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves forward only after validateOne passes; exactly one of the three panels is left
            // visible, and this handler has no case for going back.
            case R.id.btn_ac_next_one:
                if(validateOne()) {
                    this.view.findViewById(R.id.pnl_ac_one).setVisibility(View.GONE);
                    this.view.findViewById(R.id.pnl_ac_two).setVisibility(View.VISIBLE);
                    this.view.findViewById(R.id.pnl_ac_three).setVisibility(View.GONE);
                } else {
                    Message.warning(getContext(), "Notificación", "Debe completar los campos obligatorios.");
                }
                break;

            case R.id.btn_ac_next_two:
                if(validateTwo()) {
                    this.view.findViewById(R.id.pnl_ac_one).setVisibility(View.GONE);
                    this.view.findViewById(R.id.pnl_ac_two).setVisibility(View.GONE);
                    this.view.findViewById(R.id.pnl_ac_three).setVisibility(View.VISIBLE);
                } else {
                    Message.warning(getContext(), "Notificación", "Debe completar los campos obligatorios.");
                }
                break;

            // Save needs both checks in turn: validateThree checks for empty required fields and
            // shows the generic warning, while validateWithMsj compares the account copies and
            // shows its own message. sincronizar runs only when both return true.
            case R.id.btn_ac_save:
                if(validateThree()) {
                    if(validateWithMsj()) {
                        sincronizar();
                    }
                } else {
                    Message.warning(getContext(), "Notificación", "Debe completar los campos obligatorios.");
                }
                break;

            // Looks up colonies, municipalities and states for the postal code typed in txt_ac_cp.
            case R.id.btn_ac_search_cp:
                String cp = ((EditText) this.view.findViewById(R.id.txt_ac_cp)).getText().toString();

                // An empty postal code does nothing at all: no dialog, no request and no warning.
                if (!cp.equals("")) {
                    // The dialog cannot be cancelled by the user, so the result and error
                    // callbacks below must each dismiss it.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Buscando datos, espere un momento...");
                    pDialog.setCancelable(false);
                    pDialog.show();

                    RequestController.getInstance().getSepomex(new Sepomex(cp), new BaseCallback<RequestDirection>() {

                        @Override
                        public void onResult(RequestDirection objRequest) {
                            super.onResult(objRequest);

                            pDialog.dismiss();

                            // A null response and a response marked invalid are kept apart: the
                            // first shows a generic error, the second shows the server's own
                            // message.
                            if (objRequest != null) {
                                if (objRequest.response.isVallid) {
                                    // Each list is rebuilt as the placeholder followed by the
                                    // entries whose value is non-empty. For example, three
                                    // colonies where one has an empty value give three rows: the
                                    // placeholder plus two colonies. The placeholder stays at
                                    // position 0, which validateTwo treats as nothing chosen.
                                    optionsColonias.clear();
                                    optionsColonias.add(SpinnerOption.SELECCIONEUNAOPCION);
                                    for (Catalogue item : objRequest.Colonias) {
                                        if (item.value != null && !item.value.equals("")) {
                                            optionsColonias.add(new SpinnerOption(item.label, item.value));
                                        }
                                    }
                                    // The adapter holds this same list object, so update is what
                                    // makes the spinner show the new entries.
                                    coloniasAdapter.update();

                                    optionsMunicipios.clear();
                                    optionsMunicipios.add(SpinnerOption.SELECCIONEUNAOPCION);
                                    for (Catalogue item : objRequest.Municipios) {
                                        if (item.value != null && !item.value.equals("")) {
                                            optionsMunicipios.add(new SpinnerOption(item.label, item.value));
                                        }
                                    }
                                    municipiosAdapter.update();

                                    optionsEstados.clear();
                                    optionsEstados.add(SpinnerOption.SELECCIONEUNAOPCION);
                                    for (Catalogue item : objRequest.Estados) {
                                        if (item.value != null && !item.value.equals("")) {
                                            optionsEstados.add(new SpinnerOption(item.label, item.value));
                                        }
                                    }
                                    estadosAdapter.update();
                                } else {
                                    Message.error(getContext(), "Notificación", objRequest.response.Message);
                                }
                            } else {
                                Message.error(getContext(), "Notificación", "Error Success");
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            super.onError(anError);
                            pDialog.dismiss();
                            // The server's error body is appended to the message as it is.
                            Message.error(getContext(), "Notificación", "Error Server: " + anError.getErrorBody());
                        }
                    });
                }
                break;

            // The text fields only display the choice; tapping one opens its spinner, and that
            // spinner's listener writes the chosen text back into the field.
            case R.id.txt_ac_colonia:
                this.ddlColonias.performClick();
                break;

            case R.id.txt_ac_municipio:
                this.ddlMunicipios.performClick();
                break;

            case R.id.txt_ac_estado:
                this.ddlEstados.performClick();
                break;

            case R.id.txt_ac_unidad_pagadora:
                this.ddlUnidadPagadoras.performClick();
                break;

            case R.id.txt_ac_sindicato:
                this.ddlSindicatos.performClick();
                break;

            case R.id.txt_ac_banco:
                this.ddlBancos.performClick();
                break;

            case R.id.txt_ac_unidad_concentradora:
                this.ddlUnidadConcentradora.performClick();
                break;

            default:
                break;
        }
    }

    /**
     * Wires click handlers for the buttons and display fields, and assigns the seven spinner
     * fields. It attaches listeners that copy each chosen option's text into its field, and it
     * sets the input filters: upper case for free text, and caps of 10 and 18 characters for the
     * account and CLABE fields and their copies.
     */
    private void setEvents(){
        this.view.findViewById(R.id.btn_ac_next_one).setOnClickListener(this);
        this.view.findViewById(R.id.btn_ac_next_two).setOnClickListener(this);
        this.view.findViewById(R.id.btn_ac_save).setOnClickListener(this);
        this.view.findViewById(R.id.btn_ac_search_cp).setOnClickListener(this);

        this.view.findViewById(R.id.txt_ac_colonia).setOnClickListener(this);
        this.ddlColonias = this.view.findViewById(R.id.ddl_ac_colonia);
        // Also fires when an adapter is first set or refreshed, so the field then shows the text
        // of the current option, such as the placeholder.
        this.ddlColonias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EditText txtColonia = ConfirmationFragment.this.view.findViewById(R.id.txt_ac_colonia);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtColonia.setText(item.getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.view.findViewById(R.id.txt_ac_municipio).setOnClickListener(this);
        this.ddlMunicipios = this.view.findViewById(R.id.ddl_ac_municipio);
        this.ddlMunicipios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EditText txtMunicipio = ConfirmationFragment.this.view.findViewById(R.id.txt_ac_municipio);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtMunicipio.setText(item.getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.view.findViewById(R.id.txt_ac_estado).setOnClickListener(this);
        this.ddlEstados = this.view.findViewById(R.id.ddl_ac_estado);
        this.ddlEstados.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EditText txtEstado = ConfirmationFragment.this.view.findViewById(R.id.txt_ac_estado);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtEstado.setText(item.getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.view.findViewById(R.id.txt_ac_unidad_pagadora).setOnClickListener(this);
        this.ddlUnidadPagadoras = this.view.findViewById(R.id.ddl_ac_unidad_pagadora);
        this.ddlUnidadPagadoras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EditText txtUnidadPagadora = ConfirmationFragment.this.view.findViewById(R.id.txt_ac_unidad_pagadora);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtUnidadPagadora.setText(item.getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.view.findViewById(R.id.txt_ac_sindicato).setOnClickListener(this);
        this.ddlSindicatos = this.view.findViewById(R.id.ddl_ac_sindicato);
        this.ddlSindicatos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EditText txtSindicato = ConfirmationFragment.this.view.findViewById(R.id.txt_ac_sindicato);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtSindicato.setText(item.getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.view.findViewById(R.id.txt_ac_banco).setOnClickListener(this);
        this.ddlBancos = this.view.findViewById(R.id.ddl_ac_banco);
        // Besides showing the bank name, this decides which pair of account fields can be filled
        // in.
        this.ddlBancos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                View root = ConfirmationFragment.this.view;
                EditText txtBanco = root.findViewById(R.id.txt_ac_banco);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtBanco.setText(item.getOption());

                // Every bank selection first disables and clears all four account fields, so
                // switching banks discards anything already typed. When the chosen option's code
                // is empty, nothing is re-enabled and all four stay blank and disabled.
                root.findViewById(R.id.txt_ac_nro_cuenta).setEnabled(false);
                ((EditText) root.findViewById(R.id.txt_ac_nro_cuenta)).setText("");

                root.findViewById(R.id.txt_ac_nro_cuenta_copy).setEnabled(false);
                ((EditText) root.findViewById(R.id.txt_ac_nro_cuenta_copy)).setText("");

                root.findViewById(R.id.txt_ac_cuenta_clabe).setEnabled(false);
                ((EditText) root.findViewById(R.id.txt_ac_cuenta_clabe)).setText("");

                root.findViewById(R.id.txt_ac_cuenta_clabe_copy).setEnabled(false);
                ((EditText) root.findViewById(R.id.txt_ac_cuenta_clabe_copy)).setText("");

                // Code "1" takes an account number; any other bank takes a CLABE
                if(!item.getCodigo().equals("")){
                    if(item.getCodigo().equals("1")){
                        root.findViewById(R.id.txt_ac_nro_cuenta).setEnabled(true);
                        root.findViewById(R.id.txt_ac_nro_cuenta_copy).setEnabled(true);
                    } else{
                        root.findViewById(R.id.txt_ac_cuenta_clabe).setEnabled(true);
                        root.findViewById(R.id.txt_ac_cuenta_clabe_copy).setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.view.findViewById(R.id.txt_ac_unidad_concentradora).setOnClickListener(this);
        this.ddlUnidadConcentradora = this.view.findViewById(R.id.ddl_ac_unidad_concentradora);
        this.ddlUnidadConcentradora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                EditText txtConcentradora = ConfirmationFragment.this.view.findViewById(R.id.txt_ac_unidad_concentradora);
                SpinnerOption item = (SpinnerOption) adapterView.getSelectedItem();
                txtConcentradora.setText(item.getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((EditText) this.view.findViewById(R.id.txt_ac_email)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_street)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_instituciones_publicas)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_direccion_area)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_puesto)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_rp_nombre_completo)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_rp_domicilio)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_rp_parentesco)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText) this.view.findViewById(R.id.txt_ac_nro_cuenta)).setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        ((EditText) this.view.findViewById(R.id.txt_ac_nro_cuenta_copy)).setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        ((EditText) this.view.findViewById(R.id.txt_ac_cuenta_clabe)).setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(18)});
        ((EditText) this.view.findViewById(R.id.txt_ac_cuenta_clabe_copy)).setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(18)});
    }

    /**
     * Fills the read-only identity fields from the request and loads every spinner with a
     * placeholder plus catalogue entries. It then shows the payout panel that matches the product.
     */
    private void loadData(){
        // A missing second name becomes "", so the full name never contains the text "null". With
        // it empty, the joined name ends in a trailing space, for example "A B C ".
        if(objSolicitud.Generales.SegNombre == null){
            objSolicitud.Generales.SegNombre = "";
        }

        String nameComp = objSolicitud.Generales.ApePAterno + " " + objSolicitud.Generales.ApeMAterno + " " + objSolicitud.Generales.Nombre+ " " + objSolicitud.Generales.SegNombre;

        ((EditText) this.view.findViewById(R.id.txt_ac_name_complete)).setText(nameComp);
        ((EditText) this.view.findViewById(R.id.txt_ac_curp)).setText(objSolicitud.Generales.CURP);
        ((EditText) this.view.findViewById(R.id.txt_ac_cve_issemym)).setText(objSolicitud.Generales.ClaveISSEMYN);
        ((EditText) this.view.findViewById(R.id.txt_ac_rfc)).setText(objSolicitud.Generales.RFC);
        ((EditText) this.view.findViewById(R.id.txt_ac_instituciones_publicas)).setText(objSolicitud.Institucion);

        // The lookup-driven spinners start with only the placeholder, so nothing can be chosen
        // until a postal-code search succeeds.
        this.optionsColonias.add(SpinnerOption.SELECCIONEUNAOPCION);
        this.coloniasAdapter = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, this.optionsColonias);
        this.ddlColonias.setAdapter(this.coloniasAdapter);
        this.optionsMunicipios.add(SpinnerOption.SELECCIONEUNAOPCION);
        this.municipiosAdapter = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, this.optionsMunicipios);
        this.ddlMunicipios.setAdapter(this.municipiosAdapter);
        this.optionsEstados.add(SpinnerOption.SELECCIONEUNAOPCION);
        this.estadosAdapter = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, this.optionsEstados);
        this.ddlEstados.setAdapter(this.estadosAdapter);

        // The other four catalogues come from the request itself and are built once. Their
        // adapters are not kept, because nothing refills them, and entries with a null or empty
        // value are skipped as in the lookup.
        ArrayList<SpinnerOption> options = new ArrayList<>();
        options.add(SpinnerOption.SELECCIONEUNAOPCION);
        for (Catalogue item : objSolicitud.Prestamo.UnidadesPagadoras) {
            if (item.value != null && !item.value.equals("")) {
                options.add(new SpinnerOption(item.label, item.value));
            }
        }
        SpinnerAdapterGen adapterDependientes = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, options);
        this.ddlUnidadPagadoras.setAdapter(adapterDependientes);

        options = new ArrayList<>();
        options.add(SpinnerOption.SELECCIONEUNAOPCION);
        for (Catalogue item : objSolicitud.Generales.Sindicatos) {
            if (item.value != null && !item.value.equals("")) {
                options.add(new SpinnerOption(item.label, item.value));
            }
        }
        adapterDependientes = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, options);
        this.ddlSindicatos.setAdapter(adapterDependientes);

        options = new ArrayList<>();
        options.add(SpinnerOption.SELECCIONEUNAOPCION);
        for (Catalogue item : objSolicitud.Prestamo.Bancos) {
            if (item.value != null && !item.value.equals("")) {
                options.add(new SpinnerOption(item.label, item.value));
            }
        }
        adapterDependientes = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, options);
        this.ddlBancos.setAdapter(adapterDependientes);

        options = new ArrayList<>();
        options.add(SpinnerOption.SELECCIONEUNAOPCION);
        for (Catalogue item : objSolicitud.Prestamo.UnidadesConcentradoras) {
            if (item.value != null && !item.value.equals("")) {
                options.add(new SpinnerOption(item.label, item.value));
            }
        }
        adapterDependientes = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, options);
        this.ddlUnidadConcentradora.setAdapter(adapterDependientes);

        // Product 2 shows the cheque panel and products 5 and 7 show the transfer panel.
        // validateThree and sincronizar use the same product ids to decide which payout fields
        // they check and send.
        if(objSolicitud.IdProducto == 2){
            this.view.findViewById(R.id.pnl_disposicion_cheque).setVisibility(View.VISIBLE);
        }

        if(objSolicitud.IdProducto == 5 || objSolicitud.IdProducto == 7){
            this.view.findViewById(R.id.pnl_disposicion_transferencia).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the server's Finish result to the host; the cast means this fragment must be hosted by
     * RequestActivity.
     */
    private void goNextFragment(Finish objRequet) {
        ((RequestActivity) getActivity()).finishStep(objRequet);
    }

    /**
     * Panel one requires only the mobile and office phones; home phone, extension and email may
     * stay empty.
     */
    private boolean validateOne(){
        boolean isOk = true;
        if(((EditText) this.view.findViewById(R.id.txt_ac_tel_movil)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_tel_oficina)).getText().toString().equals("")){
            isOk = false;
        }

        return isOk;
    }

    /**
     * Every check runs even after one fails, and the result is false if any failed. Spinner
     * position 0 is the placeholder, so it counts as no choice.
     */
    private boolean validateTwo(){
        boolean isOk = true;
        if(((EditText) this.view.findViewById(R.id.txt_ac_street)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_nro_ext)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_cp)).getText().toString().equals("")){
            isOk = false;
        }
        if(this.ddlColonias.getSelectedItemPosition() == 0){
            isOk = false;
        }
        if(this.ddlMunicipios.getSelectedItemPosition() == 0){
            isOk = false;
        }
        if(this.ddlEstados.getSelectedItemPosition() == 0){
            isOk = false;
        }

        if(this.ddlSindicatos.getSelectedItemPosition() == 0){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_direccion_area)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_puesto)).getText().toString().equals("")){
            isOk = false;
        }

        // The GEM key is required only when the request's institution id is 1; for any other
        // institution it may stay empty.
        if(objSolicitud.IdInstitucion == 1){
            if(((EditText) this.view.findViewById(R.id.txt_ac_clave_gem)).getText().toString().equals("")){
                isOk = false;
            }
        }

        return isOk;
    }

    /**
     * Panel three always requires the four reference fields; the payout fields are checked only
     * for the products whose panel loadData made visible.
     */
    private boolean validateThree(){
        boolean isOk = true;
        if(((EditText) this.view.findViewById(R.id.txt_ac_rp_nombre_completo)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_rp_domicilio)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_rp_tel_oficina)).getText().toString().equals("")){
            isOk = false;
        }

        if(((EditText) this.view.findViewById(R.id.txt_ac_rp_parentesco)).getText().toString().equals("")){
            isOk = false;
        }

        if(objSolicitud.IdProducto == 2){
            if(this.ddlUnidadPagadoras.getSelectedItemPosition() == 0){
                isOk = false;
            }
        }

        if(objSolicitud.IdProducto == 5 || objSolicitud.IdProducto == 7){
            if(this.ddlBancos.getSelectedItemPosition() == 0){
                isOk = false;
            }

            // Only the enabled account field is required, and which one is enabled depends on the
            // bank's code. If neither is enabled, for example after an option with an empty code,
            // only the bank choice is checked here.
            if(this.view.findViewById(R.id.txt_ac_nro_cuenta).isEnabled()) {
                if (((EditText) this.view.findViewById(R.id.txt_ac_nro_cuenta)).getText().toString().equals("")) {
                    isOk = false;
                }
            }

            if(this.view.findViewById(R.id.txt_ac_cuenta_clabe).isEnabled()) {
                if (((EditText) this.view.findViewById(R.id.txt_ac_cuenta_clabe)).getText().toString().equals("")) {
                    isOk = false;
                }
            }
        }

        return isOk;
    }

    /**
     * Runs after validateThree and shows its own message for the first problem found, returning
     * false at once. It compares each enabled account field with its copy and checks the exact
     * length.
     */
    private boolean validateWithMsj(){
        boolean isOk = true;

        if(objSolicitud.IdProducto == 5 || objSolicitud.IdProducto == 7) {
            if(this.view.findViewById(R.id.txt_ac_cuenta_clabe).isEnabled()) {
                String cuentaClabe = ((EditText) this.view.findViewById(R.id.txt_ac_cuenta_clabe)).getText().toString();
                String cuentaClabeCopy = ((EditText) this.view.findViewById(R.id.txt_ac_cuenta_clabe_copy)).getText().toString();

                // The mismatch is reported before the length, so two differing entries never reach
                // the length message.
                if(!cuentaClabe.equals(cuentaClabeCopy)) {
                    Message.warning(getContext(), "Notificación", "Deben coincidir lo ingresado en los campos de Cuenta Clabe.");
                    return false;
                }

                // The strings are equal at this point, so both lengths match and the test fails
                // only when the shared length is not 18. The 18-character filter already blocks
                // longer input, so in practice this catches short entries such as 17 characters.
                if(cuentaClabe.length() != 18 & cuentaClabeCopy.length() != 18){
                    Message.warning(getContext(), "Notificación", "La Cuenta Clabe debe tener 18 caracteres.");
                    return false;
                }
            }

            if(this.view.findViewById(R.id.txt_ac_nro_cuenta).isEnabled()) {
                String nroCuenta = ((EditText) this.view.findViewById(R.id.txt_ac_nro_cuenta)).getText().toString();
                String nroCuentaCopy = ((EditText) this.view.findViewById(R.id.txt_ac_nro_cuenta_copy)).getText().toString();

                if(!nroCuenta.equals(nroCuentaCopy)) {
                    Message.warning(getContext(), "Notificación", "Deben coincidir lo ingresado en los campos de Número de Cuenta.");
                    return false;
                }

                // Same reasoning as the CLABE check with a length of 10: equal strings share a
                // length, and the filter caps input at 10, so a 9-digit number is rejected here.
                if(nroCuenta.length() != 10 & nroCuentaCopy.length() != 10){
                    Message.warning(getContext(), "Notificación", "El Número de Cuenta debe tener 10 caracteres.");
                    return false;
                }
            }
        }

        // Reaching this line means every check that applied passed, since each failure returned
        // early.
        return isOk;
    }

    /**
     * Does nothing but warn when there is no connection. Otherwise it copies all three panels into
     * the request and sends it with goFinish; the progress dialog stays up until one of the
     * callbacks dismisses it.
     */
    private void sincronizar() {
        if(ConnectionValidate.chechInternetConnection(getContext())) {
            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();

            //Paso 1
            objSolicitud.Generales.Casa = ((EditText) this.view.findViewById(R.id.txt_ac_tel_casa)).getText().toString();
            // The optional home phone, extension and email are copied as typed, empty or not,
            // along with the required phones.
            objSolicitud.Generales.Movil = ((EditText) this.view.findViewById(R.id.txt_ac_tel_movil)).getText().toString();
            objSolicitud.Generales.Oficina = ((EditText) this.view.findViewById(R.id.txt_ac_tel_oficina)).getText().toString();
            objSolicitud.Generales.Ext = ((EditText) this.view.findViewById(R.id.txt_ac_tel_ext)).getText().toString();
            objSolicitud.Generales.Email = ((EditText) this.view.findViewById(R.id.txt_ac_email)).getText().toString();

            //Paso 2
            objSolicitud.Generales.IdSindicato = Integer.parseInt(((SpinnerOption) this.ddlSindicatos.getSelectedItem()).getCodigo());
            // The GEM key is copied for every institution, so it is sent as an empty string when
            // it was not required.
            objSolicitud.Generales.ClaveGEm = ((EditText) this.view.findViewById(R.id.txt_ac_clave_gem)).getText().toString();
            objSolicitud.Generales.Puesto = ((EditText) this.view.findViewById(R.id.txt_ac_puesto)).getText().toString();
            objSolicitud.Generales.Ubicacion = ((EditText) this.view.findViewById(R.id.txt_ac_direccion_area)).getText().toString();
            objSolicitud.Generales.Direccion.Calle = ((EditText) this.view.findViewById(R.id.txt_ac_street)).getText().toString();
            objSolicitud.Generales.Direccion.NoExt = ((EditText) this.view.findViewById(R.id.txt_ac_nro_ext)).getText().toString();
            objSolicitud.Generales.Direccion.NoInt = ((EditText) this.view.findViewById(R.id.txt_ac_nro_int)).getText().toString();
            objSolicitud.Generales.Direccion.CP = ((EditText) this.view.findViewById(R.id.txt_ac_cp)).getText().toString();
            // Colony, municipality and state are stored as the chosen option's code, not its
            // visible label.
            objSolicitud.Generales.Direccion.Colonia = ((SpinnerOption) this.ddlColonias.getSelectedItem()).getCodigo();
            objSolicitud.Generales.Direccion.Municipio = ((SpinnerOption) this.ddlMunicipios.getSelectedItem()).getCodigo();
            objSolicitud.Generales.Direccion.Estado = ((SpinnerOption) this.ddlEstados.getSelectedItem()).getCodigo();

            //Paso 3
            if(objSolicitud.Generales.Referencia == null){
                // The reference object is created only when the request has none, so an existing
                // one is updated in place.
                objSolicitud.Generales.Referencia = new PersonalReference();
            }

            objSolicitud.Generales.Referencia.nombre = ((EditText) this.view.findViewById(R.id.txt_ac_rp_nombre_completo)).getText().toString();
            objSolicitud.Generales.Referencia.domicilio = ((EditText) this.view.findViewById(R.id.txt_ac_rp_domicilio)).getText().toString();
            objSolicitud.Generales.Referencia.TelOficina = ((EditText) this.view.findViewById(R.id.txt_ac_rp_tel_oficina)).getText().toString();
            objSolicitud.Generales.Referencia.Parentesco = ((EditText) this.view.findViewById(R.id.txt_ac_rp_parentesco)).getText().toString();

            if(objSolicitud.IdProducto == 2){
                // Safe to reach only after validateThree has made sure a paying unit other than
                // the placeholder is chosen.
                objSolicitud.Prestamo.IdUnidadPagadora = Integer.parseInt(((SpinnerOption) this.ddlUnidadPagadoras.getSelectedItem()).getCodigo());
            }

            if(objSolicitud.IdProducto == 5 || objSolicitud.IdProducto == 7){
                objSolicitud.Prestamo.IdBanco = Integer.parseInt(((SpinnerOption) this.ddlBancos.getSelectedItem()).getCodigo());
                // Both CLABE and account number are sent. The bank listener cleared the one left
                // disabled, so it goes out as an empty string.
                objSolicitud.Prestamo.Clabe = ((EditText) this.view.findViewById(R.id.txt_ac_cuenta_clabe)).getText().toString();
                objSolicitud.Prestamo.NoCuenta = ((EditText) this.view.findViewById(R.id.txt_ac_nro_cuenta)).getText().toString();
                // The concentrating unit picked in its spinner is sent; with none picked, none is.
                objSolicitud.Prestamo.IdUnidadConcentradora = this.ddlUnidadConcentradora.getSelectedItemPosition() == 0 ? null
                        : Integer.valueOf(((SpinnerOption) this.ddlUnidadConcentradora.getSelectedItem()).getCodigo());
            }

            // The callbacks run after the network call returns and dismiss the same dialog shown
            // above before showing any result.
            RequestController.getInstance().goFinish(objSolicitud, new BaseCallback<Finish>() {
                @Override
                public void onResult(Finish result) {
                    super.onResult(result);
                    Log.i("SUCCESS", "REGISTER");
                    pDialog.dismiss();

                    if (result != null) {
                        // Any result whose status code is not 500 moves on to the finish step. A
                        // 500 shows the server's message, and its callback closes the whole
                        // activity.
                        if(result.StatusCode != 500) {
                            goNextFragment(result);
                        } else {
                            Message.errorWithCallBack(getContext(), "Notificación", result.response.Message, new BaseCallback<Request>() {
                                @Override
                                public void onResult(Request result) {
                                    getActivity().finish();
                                }
                            });
                        }
                    } else {
                        // A null result keeps the user on this panel with a generic error, so the
                        // form can be saved again.
                        Message.error(getContext(), "Notificación", "Error Success");
                    }
                }

                @Override
                public void onError(ANError anError) {
                    super.onError(anError);
                    pDialog.dismiss();
                    Message.error(getContext(), "Notificación", "Error Server: " + anError.getErrorBody());
                }
            });
        } else {
            // Nothing is copied into the request or sent while offline, so the form keeps its
            // values for a retry.
            Message.warning(getContext(), "Notificación", "Revise su conexion a Internet y reintente la acción.");
        }
    }
}
