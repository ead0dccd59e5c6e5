/*
 * Hosts a five-step loan request wizard made of a step bar, one fragment container and an
 * amortization panel that overlays the content. Step fragments call back into nextStep, which
 * advances currentStep and lets setFragment pick the fragment and background for that index, or
 * into finishStep, which loads the finishing screen; loadDocuments then opens the document screen
 * once permissions are granted. showTablaAmortize fills and reveals the panel, and back or the
 * close button hides it. currentStep survives recreation through the saved state, while the shown
 * fragment is brought back by the framework.
 */
package com.example.issemym.views.request;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.issemym.R;
import com.example.issemym.models.requests.Finish;
import com.example.issemym.models.requests.Request;
import com.example.issemym.models.requests.RequestAmortizeTableDetail;
import com.example.issemym.views.document.DocumentActivity;
import com.shuhart.stepview.StepView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RequestActivity extends AppCompatActivity implements View.OnClickListener {

    private StepView stepView;
    /**
     * Holds the fresh request given to the first step; later steps receive whatever request the
     * previous fragment passes to nextStep.
     */
    private Request objRequest;
    private TableLayout tableAmortize;
    /**
     * Zero-based index into the five labels below, 0 for Inicio through 4 for Completa, kept equal
     * to the step bar's position.
     */
    private int currentStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        // Barra superior
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        this.getSupportActionBar().setElevation(10);
        // Carga eventos
        this.initEvents();
        // Instancia de solicitud
        this.objRequest = new Request();
        // Inicia pasos de solicitud
        this.stepView = this.findViewById(R.id.step_view);
        // The order of this list fixes the indices that setFragment switches on.
        List<String> stepList = new ArrayList<>();
        stepList.add("Inicio");
        stepList.add("Datos");
        stepList.add("Tú crédito");
        stepList.add("Valida");
        stepList.add("Completa");
        this.stepView.setSteps(stepList);
        // Primer paso; a recreated screen keeps its step, whose fragment the framework brings back.
        if (savedInstanceState == null)
            this.setFragment(0, this.objRequest);
        else
            this.stepView.go(this.currentStep = savedInstanceState.getInt("currentStep"), false);
    }

    /**
     * Pairs with onCreate: saving the index lets a recreated activity move the step bar back to it
     * without animation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStep", this.currentStep);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open amortization panel; only when the panel is hidden does back
        // ask to leave, and only the Si button finishes the activity.
        if (this.findViewById(R.id.pnl_cotize).getVisibility() == View.VISIBLE) {
            this.findViewById(R.id.pnl_cotize).setVisibility(View.GONE);
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Notificación")
                    .setContentText("¿Desea salir del proceso de Solicitud?")
                    .setCancelText("No")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmText("Si")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_cotize:
                this.findViewById(R.id.pnl_cotize).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Advances like nextStep but always loads FinishFragment with the given result and the finish
     * background; at the last index it only marks the bar done. For example, from index 3 it moves
     * to 4, the Completa label.
     */
    public void finishStep(Finish objFinish) {
        /* Cambia de paso */
        if (this.currentStep < stepView.getStepCount() - 1) {
            this.currentStep++;
            this.stepView.go(this.currentStep, true);
            // Cambia fondo del panel
            this.findViewById(R.id.pnl_ar_content).setBackgroundResource(R.drawable.bg_finish);
            /* Carga siguiente fragmento */
            this.changeFragment(new FinishFragment(objFinish));
        } else {
            this.stepView.done(true);
        }
    }

    private void initEvents() {
        /* Tabla de amortizacion */
        this.tableAmortize = this.findViewById(R.id.tb_cotize);
        /* Acciones */
        this.findViewById(R.id.btn_close_cotize).setOnClickListener(this);
    }

    /**
     * The bound stops currentStep at the last index: with five steps getStepCount minus one is 4,
     * so a call at index 1 moves to 2 and loads QuotationFragment, while a call at 4 only marks
     * the bar done.
     */
    public void nextStep(Request objData) {
        /* Cambia de paso */
        if (this.currentStep < stepView.getStepCount() - 1) {
            this.currentStep++;
            this.stepView.go(this.currentStep, true);
            /* Carga siguiente fragmento */
            this.setFragment(currentStep, objData);
        } else {
            this.stepView.done(true);
        }
    }

    public void finishRequest() {
        this.finish();
    }

    /**
     * The three permissions go in one request, and RxPermissions emits true only when every one is
     * granted, so a single refusal shows the error dialog and the user stays on this screen.
     */
    public void loadDocuments(Finish objData) {
        // Permisos requeridos
        String[] permisosRequeridos = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK};
        // Verifica permisos
        new RxPermissions(this).request(permisosRequeridos).subscribe(granted -> {
            if (granted) {
                /* Abre actividad de documentos */
                Intent intentH = new Intent(this, DocumentActivity.class);
                // The document screen receives the request number and the key from the finish
                // result under these extra names; finishing here removes the wizard from the task,
                // so back from documents does not return to it.
                intentH.putExtra("Solicitud", objData.NoSolicitud);
                intentH.putExtra("CveIssemyn", objData.CveIssemym);
                startActivity(intentH);
                this.finish();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Notificación")
                        .setContentText("Debe otorgar todos los permisos solicitados para continuar.")
                        .show();
            }
        });
    }

    // Carga fragmentos por orden
    private void setFragment(int step, Request objData) {
        // Step 0 keeps the layout's own background while steps 1 to 3 set theirs before swapping
        // the fragment; an index with no case changes nothing.
        switch (step) {
            case 0:
                this.changeFragment(new ProductsFragment(objData));
                break;
            case 1:
                this.findViewById(R.id.pnl_ar_content).setBackgroundResource(R.drawable.bg_general_data);
                this.changeFragment(new GeneralDataFragment(objData));
                break;
            case 2:
                this.findViewById(R.id.pnl_ar_content).setBackgroundResource(R.drawable.bg_quotation);
                this.changeFragment(new QuotationFragment(objData));
                break;
            case 3:
                this.findViewById(R.id.pnl_ar_content).setBackgroundResource(R.drawable.bg_confirmation);
                this.changeFragment(new ConfirmationFragment(objData));
                break;
        }
    }

    // Cambia fragmento en el contenedor
    public void changeFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds, and the transaction is not added
        // to the back stack, so back reaches onBackPressed instead of returning to the previous
        // step.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frgm_container_view, fragment);
        transaction.commit();
    }

    private TextView textViewMoney(double amount) {
        // The pattern has no grouping and always two decimals: 1234.5 becomes "$ 1234.50", and 0.5
        // becomes "$ .50" because the integer digit is optional.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        TextView cellAmount = new TextView(this);
        cellAmount.setText("$ " + decimalFormat.format(amount));
        cellAmount.setTextColor(Color.WHITE);
        cellAmount.setGravity(Gravity.RIGHT);
        cellAmount.setPadding(15, 0, 15, 0);
        return cellAmount;
    }

    /**
     * Clearing first means repeated taps show only the latest schedule; an empty list leaves just
     * the header row before the panel opens.
     */
    public void showTablaAmortize(List<RequestAmortizeTableDetail> data) {
        /* Borra la tabla anterior */
        this.tableAmortize.removeAllViews();
        /* Encabezado */
        TableRow thRow = new TableRow(this);
        // The header has eight cells, and each data row below adds eight in the same order:
        // number, date and six amounts built by textViewMoney.
        thRow.setPadding(0, 5, 0, 5);

        TextView cellNo = new TextView(this);
        cellNo.setText(" # ");
        cellNo.setTextColor(Color.WHITE);
        thRow.addView(cellNo);

        TextView cellDate = new TextView(this);
        cellDate.setText(" Fecha Pago ");
        cellDate.setTextColor(Color.WHITE);
        thRow.addView(cellDate);

        TextView cellInitialBalance = new TextView(this);
        cellInitialBalance.setText(" Saldo Inicial ");
        cellInitialBalance.setTextColor(Color.WHITE);
        thRow.addView(cellInitialBalance);

        TextView cellAmount = new TextView(this);
        cellAmount.setText(" Monto Pago ");
        cellAmount.setTextColor(Color.WHITE);
        cellAmount.setGravity(Gravity.RIGHT);
        thRow.addView(cellAmount);

        TextView cellInterest = new TextView(this);
        cellInterest.setText(" Interes ");
        cellInterest.setTextColor(Color.WHITE);
        cellInterest.setGravity(Gravity.RIGHT);
        thRow.addView(cellInterest);

        TextView cellInterestIva = new TextView(this);
        cellInterestIva.setText(" Iva Interes ");
        cellInterestIva.setTextColor(Color.WHITE);
        cellInterestIva.setGravity(Gravity.RIGHT);
        thRow.addView(cellInterestIva);

        TextView cellCapital = new TextView(this);
        cellCapital.setText(" Capital ");
        cellCapital.setTextColor(Color.WHITE);
        cellCapital.setGravity(Gravity.RIGHT);
        thRow.addView(cellCapital);

        TextView cellFinalBalance = new TextView(this);
        cellFinalBalance.setText(" Saldo Final ");
        cellFinalBalance.setTextColor(Color.WHITE);
        cellFinalBalance.setGravity(Gravity.RIGHT);
        thRow.addView(cellFinalBalance);

        this.tableAmortize.addView(thRow);
        /* # Fila */
        int i = 1;
        // Rows are numbered from 1 by the counter i, not by any field of the item, and the date
        // cell shows FechaTD as text without formatting.
        for (RequestAmortizeTableDetail item : data) {
            TableRow row = new TableRow(this);
            row.setPadding(5, 5, 5, 5);

            TextView childNo = new TextView(this);
            childNo.setText(Integer.toString(i));
            childNo.setTextColor(Color.WHITE);
            childNo.setGravity(Gravity.CENTER);
            row.addView(childNo);

            TextView childDate = new TextView(this);
            childDate.setText(item.FechaTD);
            childDate.setTextColor(Color.WHITE);
            childDate.setGravity(Gravity.CENTER);
            row.addView(childDate);

            row.addView(this.textViewMoney(item.SaldoInicial));
            row.addView(this.textViewMoney(item.MontoPago));
            row.addView(this.textViewMoney(item.Interes));
            row.addView(this.textViewMoney(item.IvaInteres));
            row.addView(this.textViewMoney(item.Capital));
            row.addView(this.textViewMoney(item.SaldoFinal));

            this.tableAmortize.addView(row);
            i++;
        }
        // Muestra la tabla
        this.findViewById(R.id.pnl_cotize).setVisibility(View.VISIBLE);
    }
}
