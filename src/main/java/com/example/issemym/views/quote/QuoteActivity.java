/*
 * Collects the inputs for a loan quote, checks them, sends them through QuoteController and lists
 * the returned amortization tables in a RecyclerView. The inputs are a product picked from a
 * spinner, a key, a net income, and seniority in years and months set with plus and minus buttons.
 * Form state lives in fields: the spinner listener sets IdProducto, the counter buttons set Anios
 * and Meses, and the quotes list backs the adapter. onCreate must call initEvents before
 * loadCatalog, because loadCatalog sets the adapter on the spinner that initEvents looks up. The
 * screen switches between an input panel and a results panel.
 */
package com.example.issemym.views.quote;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.error.ANError;
import com.example.issemym.R;
import com.example.issemym.adapters.QuotesAdapter;
import com.example.issemym.adapters.SpinnerAdapterGen;
import com.example.issemym.adapters.SpinnerOption;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.controller.QuoteController;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.quote.SimulateQuote;
import com.example.issemym.models.requests.Quote;
import com.example.issemym.models.requests.RequestAmortizeTable;
import com.example.issemym.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class QuoteActivity extends AppCompatActivity implements View.OnClickListener {

    private Context myContext = this;
    /**
     * Holds 0 whenever the selected option's code does not parse as an integer, and validateForm
     * treats 0 as "no product chosen".
     */
    private int IdProducto = 0;
    private Spinner ddlProduct = null;
    /**
     * Seniority counters. The minus buttons stop them at 0; the plus buttons have no upper limit.
     */
    private int Anios, Meses;
    private QuotesAdapter adapterQuotes = null;
    /**
     * The list handed to the adapter in initEvents; later results reach the adapter through its
     * update method in loadQuotes.
     */
    private List<RequestAmortizeTable> quotes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        this.getSupportActionBar().setElevation(10f);
        this.initEvents();
        this.loadCatalog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_aq_product:
                // The product text field forwards its click to the spinner so the choices open,
                // and the spinner listener writes the chosen label back into this field.
                this.ddlProduct.performClick();
                break;
            case R.id.btn_aq_anio_rest:
                // The guard keeps the counter non-negative, so pressing minus at 0 leaves both the
                // value and its label unchanged.
                if(this.Anios > 0) {
                    this.Anios--;
                    ((TextView) this.findViewById(R.id.txt_aq_anio)).setText(Integer.toString(this.Anios));
                }
                break;
            case R.id.btn_aq_anio_sum:
                this.Anios++;
                ((TextView) this.findViewById(R.id.txt_aq_anio)).setText(Integer.toString(this.Anios));
                break;
            case R.id.btn_aq_mes_rest:
                if(this.Meses > 0) {
                    this.Meses--;
                    ((TextView) this.findViewById(R.id.txt_aq_mes)).setText(Integer.toString(this.Meses));
                }
                break;
            case R.id.btn_aq_mes_sum:
                this.Meses++;
                ((TextView) this.findViewById(R.id.txt_aq_mes)).setText(Integer.toString(this.Meses));
                break;
            // A request is sent only when every check in validateForm passes; otherwise a single
            // warning covers all missing fields.
            case R.id.btn_aq_calculate:
                if(this.validateForm()){
                    this.getQuotes();
                }
                else {
                    Message.warning(this.myContext, "Notificación", "Debe completar todos los campos.");
                }
                break;
            // Returns to the input panel without clearing any field, so the user can adjust values
            // and calculate again.
            case R.id.btn_aq_calculate_preview:
                this.findViewById(R.id.pnl_aq_show_quotes).setVisibility(View.GONE);
                this.findViewById(R.id.pnl_aq_quote).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initEvents(){
        this.ddlProduct = this.findViewById(R.id.ddl_aq_product);
        this.ddlProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reset first so a failed parse cannot leave the previous product's id in place.
                // For example, picking the option with code "7" sets 7, while a code that throws
                // during parsing leaves 0.
                IdProducto = 0;
                try {
                    IdProducto = Integer.parseInt(((SpinnerOption)parent.getSelectedItem()).getCodigo());
                }
                catch (Exception ex){}
                EditText textView = findViewById(R.id.txt_aq_product);
                textView.setText(((SpinnerOption)parent.getSelectedItem()).getOption());

                TextView textView2 = findViewById(R.id.txt_aq_product_view);
                textView2.setText("Producto " + ((SpinnerOption)parent.getSelectedItem()).getOption());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        this.findViewById(R.id.txt_aq_product).setOnClickListener(this);
        this.findViewById(R.id.btn_aq_anio_rest).setOnClickListener(this);
        this.findViewById(R.id.btn_aq_anio_sum).setOnClickListener(this);
        this.findViewById(R.id.btn_aq_mes_rest).setOnClickListener(this);
        this.findViewById(R.id.btn_aq_mes_sum).setOnClickListener(this);
        // Counters start at zero, which validateForm rejects until at least one of them is raised.
        this.Anios = 0;
        this.Meses = 0;
        this.findViewById(R.id.btn_aq_calculate).setOnClickListener(this);
        this.findViewById(R.id.btn_aq_calculate_preview).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.myContext);
        RecyclerView recyclerView = this.findViewById(R.id.rv_aq_quotes);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        // The adapter wraps the quotes field list, which starts empty until a successful
        // calculation.
        this.adapterQuotes = new QuotesAdapter(this.quotes);
        recyclerView.setAdapter(this.adapterQuotes);
    }

    /**
     * The placeholder comes first, so the spinner starts on it. The codes "5" and "7" are what the
     * listener parses into IdProducto.
     */
    private void loadCatalog(){
        List<SpinnerOption> list_provider = new ArrayList<>();
        list_provider.add(SpinnerOption.SELECCIONEUNAOPCION);
        list_provider.add(new SpinnerOption("CORTO Y MEDIANO PLAZO (TRANSFERENCIA)", "5"));
        list_provider.add(new SpinnerOption("ADELANTO NOMINA", "7"));

        SpinnerAdapterGen adapter = new SpinnerAdapterGen(this.myContext, android.R.layout.simple_spinner_item, list_provider);
        this.ddlProduct.setAdapter(adapter);
    }

    /**
     * Every check runs and can only turn valid to false, so the result is true only if all pass.
     * For example, an income of "abc" passes the empty check but fails the parse, which makes the
     * form invalid.
     */
    private boolean validateForm() {
        boolean valid = true;
        if(this.IdProducto == 0){
            valid = false;
        }
        if((((EditText) this.findViewById(R.id.txt_aq_cve_issemym)).getText().toString()).equals("")){
            valid = false;
        }
        if((((EditText) this.findViewById(R.id.txt_aq_ingreso)).getText().toString()).equals("")){
            valid = false;
        }
        try {
            Double.parseDouble(((EditText) this.findViewById(R.id.txt_aq_ingreso)).getText().toString());
        } catch (NumberFormatException ex) {
            valid = false;
        }
        // Seniority must not be zero years and zero months at once
        valid = valid & (this.Anios != 0 || this.Meses != 0);
        return valid;
    }

    private void getQuotes(){
        // The progress dialog cannot be cancelled, which blocks the screen until one of the
        // callbacks below dismisses it. Both callbacks do so.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this.myContext, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        pDialog.setCancelable(false);
        pDialog.show();


        SimulateQuote simulateQuote = new SimulateQuote();
        simulateQuote.IdProducto = this.IdProducto;
        simulateQuote.ClvIssemym = ((EditText) this.findViewById(R.id.txt_aq_cve_issemym)).getText().toString();
        // Parsing here cannot throw on this path, because getQuotes is only called after
        // validateForm has already parsed the same text.
        simulateQuote.IngresoNeto = Double.parseDouble(((EditText) this.findViewById(R.id.txt_aq_ingreso)).getText().toString());
        simulateQuote.Anios = this.Anios;
        simulateQuote.Meses = this.Meses;

        QuoteController.getInstance().getQuotes(simulateQuote, new BaseCallback<Quote>() {
            @Override
            public void onResult(Quote quoteResult) {
                super.onResult(quoteResult);
                pDialog.dismiss();
                // There are three outcomes. A null result shows a generic error, a result with
                // isVallid false shows the server's message, and a valid result passes
                // TablasAmortiza on to loadQuotes.
                if (quoteResult != null) {
                    if (quoteResult.response.isVallid) {
                        loadQuotes(quoteResult.TablasAmortiza);
                    } else {
                        Message.error(myContext, "Notificación", quoteResult.response.Message);
                    }
                } else {
                    Message.error(myContext, "Notificación", "Error Success");
                }
            }

            @Override
            public void onError(ANError error) {
                super.onError(error);
                pDialog.dismiss();
                // The raw error body from the network library is appended to the message shown to
                // the user.
                Message.error(myContext, "Notificación", "Error Server: " + error.getErrorBody());
            }
        });
    }

    /**
     * Hides the input panel and shows the results panel. The summary lines are read again from the
     * input fields and counters at this moment, and then the new tables go to the adapter.
     */
    private void loadQuotes(List<RequestAmortizeTable> items){
        this.findViewById(R.id.pnl_aq_quote).setVisibility(View.GONE);
        this.findViewById(R.id.pnl_aq_show_quotes).setVisibility(View.VISIBLE);

        ((TextView) this.findViewById(R.id.txt_aq_ingreso_view)).setText("Ingreso quincenal: $ " + ((EditText) this.findViewById(R.id.txt_aq_ingreso)).getText().toString());
        ((TextView) this.findViewById(R.id.txt_aq_cve_issemym_view)).setText("Clave ISSEMYM: " + ((EditText) this.findViewById(R.id.txt_aq_cve_issemym)).getText().toString());
        ((TextView) this.findViewById(R.id.txt_aq_antiguedad_view)).setText("Antigüedad laboral: " + this.Anios + " Años " + this.Meses + " Meses.");

        this.adapterQuotes.update(items);
    }
}
