/*
 * Collects an applicant's personal data and three dated amounts in a two-panel form, sends the
 * assembled request for a quote, and hands the reply to the hosting RequestActivity. The request
 * arrives through the constructor or, after recreation, is rebuilt from the JSON saved under the
 * key "objSolicitud". onCreateView inflates the layout, and setEvents routes every button and date
 * field to onClick, which dispatches by view id. The Next button checks that the identity fields
 * are filled and have exact lengths before it reveals the second panel. The Save button checks
 * seniority, amounts and dates, then sincronizar copies the fields into the request and calls
 * RequestController.goCotizacion.
 */
package com.example.issemym.views.request;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.example.issemym.R;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.controller.RequestController;
import com.example.issemym.helpers.datepicker.DatePickerFragment;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.RequestFinanciere;
import com.example.issemym.utils.ConnectionValidate;
import com.google.gson.Gson;

public class GeneralDataFragment extends Fragment implements View.OnClickListener {

    private Context myContext;
    private View view;
    /**
     * Request being built across the steps. sincronizar writes into its Generales, Anios, Meses
     * and Finanzas, so it must be non-null by the time Save is tapped.
     */
    private Request objSolicitud;
    private TextView txtAnioAntiguedad;
    private TextView txtMesAntiguedad;
    /**
     * Seniority counters in years and months, kept in step with txtAnioAntiguedad and
     * txtMesAntiguedad by the plus and minus buttons. setEvents resets both to 0 each time the
     * view is created, and they are not put in the saved state.
     */
    private int Anios;
    private int Meses;

    /**
     * Used by the framework when it recreates this step; the request comes back from the saved state.
     */
    public GeneralDataFragment() { }

    /**
     * Used when the activity creates this step and passes the request it has built so far.
     */
    public GeneralDataFragment(Request objSolicitud) {
        this.objSolicitud = objSolicitud;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson serialises the whole request to JSON, so an instance the framework rebuilds through
        // the empty constructor can recover it in onCreateView.
        outState.putString("objSolicitud", new Gson().toJson(this.objSolicitud));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a non-null bundle replaces the request; on first creation the constructor's value
        // is kept.
        if (savedInstanceState != null)
            this.objSolicitud = new Gson().fromJson(savedInstanceState.getString("objSolicitud"), Request.class);
        // With a null parent, the layout_* attributes of the XML root are not resolved against the
        // container.
        view = inflater.inflate(R.layout.activity_general_data, null);
        myContext = getContext();

        // setEvents must run after inflation because it looks up every control inside view.
        setEvents();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agd_next:
                // Validation has two stages. validateNext only checks that the identity fields are
                // non-empty and shows a generic warning if not. validateWithMsj then checks exact
                // lengths and shows its own message, so each tap shows at most one warning.
                if(validateNext()){
                    if(validateWithMsj()){
                        // Swapping the panels is the only navigation inside this fragment; no code
                        // here brings the first panel back.
                        view.findViewById(R.id.pnl_agd_one).setVisibility(View.GONE);
                        view.findViewById(R.id.pnl_agd_two).setVisibility(View.VISIBLE);
                    }
                }else{
                    Message.warning(getContext(), "Notificación", "Debe completar los campos obligatorios.");
                }
                break;

            case R.id.btn_agd_save:
                if(validateForm()){
                    // sincronizar reads the fields again and parses the amounts with
                    // Double.parseDouble. Those calls succeed only because validateForm has
                    // already accepted the same texts.
                    sincronizar();
                }else{
                    Message.warning(getContext(), "Notificación", "Debe completar todos los campos.");
                }
                break;

            case R.id.btn_agd_anio_sum:
                // The counters have no cap, and months never roll into years, so 14 months stays
                // 14.
                Anios++;
                txtAnioAntiguedad.setText(Integer.toString(Anios));
                break;

            case R.id.btn_agd_anio_rest:
                // These guards keep each counter from going below zero.
                if(Anios > 0){
                    Anios--;
                    txtAnioAntiguedad.setText(Integer.toString(Anios));
                }
                break;

            case R.id.btn_agd_mes_sum:
                Meses++;
                txtMesAntiguedad.setText(Integer.toString(Meses));
                break;

            case R.id.btn_agd_mes_rest:
                if(Meses > 0){
                    Meses--;
                    txtMesAntiguedad.setText(Integer.toString(Meses));
                }
                break;

            case R.id.txt_agd_date_one:
                // All three date fields open the same picker, which writes its result back into
                // the field that was tapped.
                showDatePickerDialog(view.findViewById(R.id.txt_agd_date_one));
                break;

            case R.id.txt_agd_date_two:
                showDatePickerDialog(view.findViewById(R.id.txt_agd_date_two));
                break;

            case R.id.txt_agd_date_three:
                showDatePickerDialog(view.findViewById(R.id.txt_agd_date_three));
                break;

            default:
                break;
        }
    }

    /**
     * Makes this fragment the click handler for both panels' buttons and the three date fields,
     * caches the seniority labels, and resets the counters. It also adds input filters: AllCaps
     * upper-cases the name, CURP and RFC input as it is typed, and LengthFilter caps CURP at 18
     * and RFC at 13 characters, the same lengths validateWithMsj requires.
     */
    private void setEvents(){
        view.findViewById(R.id.btn_agd_next).setOnClickListener(this);
        view.findViewById(R.id.btn_agd_save).setOnClickListener(this);

        view.findViewById(R.id.btn_agd_anio_rest).setOnClickListener(this);
        view.findViewById(R.id.btn_agd_anio_sum).setOnClickListener(this);
        view.findViewById(R.id.btn_agd_mes_rest).setOnClickListener(this);
        view.findViewById(R.id.btn_agd_mes_sum).setOnClickListener(this);

        view.findViewById(R.id.txt_agd_date_one).setOnClickListener(this);
        view.findViewById(R.id.txt_agd_date_two).setOnClickListener(this);
        view.findViewById(R.id.txt_agd_date_three).setOnClickListener(this);

        txtAnioAntiguedad =  view.findViewById(R.id.txt_agd_anio);
        txtMesAntiguedad = view.findViewById(R.id.txt_agd_mes);

        Anios = 0;
        Meses = 0;

        ((EditText)view.findViewById(R.id.txt_agd_name)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText)view.findViewById(R.id.txt_agd_name_second)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText)view.findViewById(R.id.txt_agd_surname_patern)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText)view.findViewById(R.id.txt_agd_surname_matern)).setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        ((EditText)view.findViewById(R.id.txt_agd_curp)).setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(18)});
        ((EditText)view.findViewById(R.id.txt_agd_rfc)).setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(13)});
    }

    // DEFINIR EL LISTENER DE SET DATE.
    private void showDatePickerDialog(final EditText txtDate) {
        // The listener receives a zero-based month, so the text is built as day-month-year with a
        // two-digit day and month. For example, day 7 and month index 2 give "07-03-" followed by
        // the year.
        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // +1 because January is zero
                final String selectedDate = twoDigits(day) + "-" + twoDigits(month + 1) + "-" + year;
                txtDate.setText(selectedDate);
            }
        });

        // The picker is shown through the activity's fragment manager under the tag "datePicker",
        // so this needs the fragment to be attached to an activity.
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Pads single-digit values with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    /**
     * Casts the host to RequestActivity, so this fragment works only inside that activity.
     * nextStep receives the server's reply, not the request that was sent.
     */
    private void goNextFragment(Request objSolicitud) {
        ((RequestActivity) getActivity()).nextStep(objSolicitud);
    }

    private void llenarDatos(){
        ((EditText)view.findViewById(R.id.txt_agd_name)).setText("Juan");
        ((EditText)view.findViewById(R.id.txt_agd_name_second)).setText("Carlos");
        ((EditText)view.findViewById(R.id.txt_agd_surname_patern)).setText("Perez");
        ((EditText)view.findViewById(R.id.txt_agd_surname_matern)).setText("Lopez");
        ((EditText)view.findViewById(R.id.txt_agd_curp)).setText("Curp1546");
        ((EditText)view.findViewById(R.id.txt_agd_cve_issemym)).setText("Cve54645");
        ((EditText)view.findViewById(R.id.txt_agd_rfc)).setText("RFC123465");

        ((TextView)view.findViewById(R.id.txt_agd_anio)).setText("2");
        ((TextView)view.findViewById(R.id.txt_agd_mes)).setText("2");

        ((EditText)view.findViewById(R.id.txt_agd_monto_one)).setText("5000");
        ((EditText)view.findViewById(R.id.txt_agd_monto_three)).setText("5000");
        ((EditText)view.findViewById(R.id.txt_agd_monto_two)).setText("5000");

        ((EditText)view.findViewById(R.id.txt_agd_date_one)).setText("05-05-2020");
        ((EditText)view.findViewById(R.id.txt_agd_date_two)).setText("05-05-2020");
        ((EditText)view.findViewById(R.id.txt_agd_date_three)).setText("05-05-2020");
        Anios = 2;
        Meses = 2;
    }

    /**
     * Checks six identity fields in order and stops at the first empty one; the second name is not
     * required. Text made only of spaces counts as filled.
     */
    private boolean validateNext() {
        boolean band = true;

        if(((EditText)view.findViewById(R.id.txt_agd_name)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_surname_patern)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_surname_matern)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_curp)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_cve_issemym)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_rfc)).getText().toString().equals("")){
            band = false;
        }

        return band;
    }

    private boolean validateCveIssemym() {
        boolean band = true;

        if(((EditText)view.findViewById(R.id.txt_agd_cve_issemym)).getText().toString().length() == 7){
            band = true;
        }else{
            band = false;
        }

        return band;
    }

    private boolean validateWithMsj() {
        boolean band = true;

        // Requires exact lengths: the key 7, CURP 18 and RFC 13 characters. Only the character
        // count is checked, so letters pass as well as digits. Only the first failing rule's
        // message is shown, and the later rules are not checked.
        if(!(((EditText)view.findViewById(R.id.txt_agd_cve_issemym)).getText().toString().length() == 7)){
            band = false;
            Message.warning(getContext(), "Notificación", "La Clave Issemym debe tener 7 dígitos.");
        }else if(!(((EditText)view.findViewById(R.id.txt_agd_curp)).getText().toString().length() == 18)){
            band = false;
            Message.warning(getContext(), "Notificación", "El campo Curp debe tener 18 dígitos.");
        }else if(!(((EditText)view.findViewById(R.id.txt_agd_rfc)).getText().toString().length() == 13)){
            band = false;
            Message.warning(getContext(), "Notificación", "El campo RFC debe tener 13 dígitos.");
        }

        return band;
    }

    /**
     * Saving needs nonzero seniority, three amounts that are numbers other than the literal text
     * "0", and three picked dates. Text such as "00" or "0.0" is not treated as zero here.
     */
    private boolean validateForm() {
        boolean band = true;

        // This check is separate from the else-if chain that follows, so zero seniority clears
        // band while the amount and date checks still run. For example, 0 years and 3 months
        // passes, but 0 and 0 fails.
        if(Anios == 0 && Meses == 0){
            band = false;
        }if(((EditText)view.findViewById(R.id.txt_agd_monto_one)).getText().toString().equals("0") || ((EditText)view.findViewById(R.id.txt_agd_monto_one)).getText().toString().isEmpty()){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_monto_two)).getText().toString().equals("0") || ((EditText)view.findViewById(R.id.txt_agd_monto_two)).getText().toString().isEmpty()){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_monto_three)).getText().toString().equals("0") || ((EditText)view.findViewById(R.id.txt_agd_monto_three)).getText().toString().isEmpty()){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_date_one)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_date_two)).getText().toString().equals("")){
            band = false;
        }else if(((EditText)view.findViewById(R.id.txt_agd_date_three)).getText().toString().equals("")){
            band = false;
        }
        // Parsing all three amounts rejects text that is not a number, such as "5,000". Empty text
        // also throws here, so either path ends with false.
        try {
            Double.parseDouble(((EditText)view.findViewById(R.id.txt_agd_monto_one)).getText().toString());
            Double.parseDouble(((EditText)view.findViewById(R.id.txt_agd_monto_two)).getText().toString());
            Double.parseDouble(((EditText)view.findViewById(R.id.txt_agd_monto_three)).getText().toString());
        } catch (NumberFormatException ex) {
            band = false;
        }

        return band;
    }

    private void sincronizar(){
        // Without a connection, only a warning is shown and the request is left unchanged.
        if(ConnectionValidate.chechInternetConnection(getContext())){
            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Espere un momento...");
            // The progress dialog cannot be cancelled by the user; both callback methods below
            // dismiss it.
            pDialog.setCancelable(false);
            pDialog.show();

            objSolicitud.Generales.Nombre = ((EditText)view.findViewById(R.id.txt_agd_name)).getText().toString();
            objSolicitud.Generales.SegNombre = ((EditText)view.findViewById(R.id.txt_agd_name_second)).getText().toString();

            if(objSolicitud.Generales.SegNombre == null){
                objSolicitud.Generales.SegNombre = "";
            }

            objSolicitud.Generales.ApePAterno = ((EditText)view.findViewById(R.id.txt_agd_surname_patern)).getText().toString();
            objSolicitud.Generales.ApeMAterno = ((EditText)view.findViewById(R.id.txt_agd_surname_matern)).getText().toString();
            objSolicitud.Generales.CURP = ((EditText)view.findViewById(R.id.txt_agd_curp)).getText().toString();
            objSolicitud.Generales.ClaveISSEMYN = ((EditText)view.findViewById(R.id.txt_agd_cve_issemym)).getText().toString();
            objSolicitud.Generales.RFC =  ((EditText)view.findViewById(R.id.txt_agd_rfc)).getText().toString();

            // Seniority is taken from the counters, not from the label text.
            objSolicitud.Anios = Anios;
            objSolicitud.Meses = Meses;

            // Clearing the list first means a repeated Save replaces the entries instead of adding
            // more. After this block the list holds exactly three items, in the order of the
            // form's rows one, two and three.
            objSolicitud.Finanzas.clear();

            RequestFinanciere newFinanceA = new RequestFinanciere();
            newFinanceA.Monto = Double.parseDouble(((EditText)view.findViewById(R.id.txt_agd_monto_one)).getText().toString());
            newFinanceA.FechaM = ((EditText)view.findViewById(R.id.txt_agd_date_one)).getText().toString();
            objSolicitud.Finanzas.add(newFinanceA);

            RequestFinanciere newFinanceB = new RequestFinanciere();
            newFinanceB.Monto = Double.parseDouble(((EditText)view.findViewById(R.id.txt_agd_monto_two)).getText().toString());
            newFinanceB.FechaM = ((EditText)view.findViewById(R.id.txt_agd_date_two)).getText().toString();
            objSolicitud.Finanzas.add(newFinanceB);

            RequestFinanciere newFinanceC = new RequestFinanciere();
            newFinanceC.Monto = Double.parseDouble(((EditText)view.findViewById(R.id.txt_agd_monto_three)).getText().toString());
            newFinanceC.FechaM = ((EditText)view.findViewById(R.id.txt_agd_date_three)).getText().toString();
            objSolicitud.Finanzas.add(newFinanceC);

            // Both callback methods run later and dismiss the progress dialog before they act on
            // the outcome.
            RequestController.getInstance().goCotizacion(objSolicitud, new BaseCallback<Request>() {
                @Override
                public void onResult(Request objRequest) {
                    super.onResult(objRequest);
                    Log.i("SUCCESS","REGISTER");
                    pDialog.dismiss();
                    if(objRequest != null){
                        // A StatusCode of 500 shows the reply's Message, and its callback finishes
                        // the whole activity. Any other status moves on to the next step with the
                        // returned request.
                        if(objRequest.StatusCode != 500){
                            goNextFragment(objRequest);
                        }else{
                            Message.errorWithCallBack(getContext(), "Notificación", objRequest.Message, new BaseCallback<Request>() {
                                @Override
                                public void onResult(Request objRequest) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }else{
                        // A null reply only shows an error; the user stays on this panel and can
                        // tap Save again.
                        Message.error(getContext(), "Notificación", "Error Success");
                    }
                }

                @Override
                public void onError(ANError error) {
                    super.onError(error);
                    pDialog.dismiss();
                    // The network library's error body is appended to the message text.
                    Message.error(getContext(), "Notificación", "Error Server: " + error.getErrorBody());
                }
            });
        }else{
            Message.warning(getContext(), "Notificación", "Revise su conexion a Internet y reintente la acción.");
        }
    }

}
