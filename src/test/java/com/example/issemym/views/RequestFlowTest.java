/*
 * Drives the loan-request wizard of RequestActivity end to end under Robolectric, against the
 * Backend rule, by typing into fields, tapping buttons and answering dialogs as a user would. The
 * helpers walk the steps in order: product and institution, identity, finances, quotation, contact
 * and address, and account. Each step helper waits until the next step's view has appeared with no
 * alert open, so the following helper starts on the right panel. The two happy-path tests follow
 * the registered folio into a direct backend call, the document screen and the search screen,
 * while the other tests feed invalid input to one step at a time and check the Spanish alert text.
 * The screen field is reassigned whenever the activity is replaced, so the helpers keep working
 * after turn().
 */
package com.example.issemym.views;

import static com.example.issemym.Ui.shown;
import static com.example.issemym.Ui.tap;
import static com.example.issemym.Ui.text;
import static com.example.issemym.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.issemym.Backend;
import com.example.issemym.R;
import com.example.issemym.Ui;
import com.example.issemym.views.document.DocumentActivity;
import com.example.issemym.views.request.RequestActivity;
import com.example.issemym.views.search.SearchActivity;
import com.google.gson.JsonParser;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Robolectric supplies the Android framework, so activities, dialogs and views run on the JVM
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Backend
     * object; both happy-path tests expect the same folio 2600003 from it.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * controller, activity and screen are replaced together by open() and turn(); an activity or
     * view kept from before a turn would belong to the destroyed instance.
     */
    private ActivityController<RequestActivity> controller;
    private RequestActivity activity;
    private View screen;

    @Before
    public void open() {
        // setup() takes the activity through create, start, resume and visible, so its layout
        // exists before any helper looks up views.
        controller = Robolectric.buildActivity(RequestActivity.class).setup();
        activity = controller.get();
        screen = activity.getWindow().getDecorView();
    }

    /**
     * The device turns: the screen is built again from its saved state.
     */
    private void turn() {
        // recreate() destroys the activity and builds a new instance from its saved state, so
        // activity and screen must be read again from the controller.
        controller.recreate();
        activity = controller.get();
        screen = activity.getWindow().getDecorView();
        // Waiting until no alert is open keeps a turn in the middle of a step from leaving the
        // next helper facing a dialog.
        Ui.waitFor(() -> Ui.alert() == null);
    }

    private void select(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // The condition is already true, so the wait ends at its first check and adds no wait for
        // any particular result of the selection.
        Ui.waitFor(() -> true);
    }

    private void waitForStep(int viewOfStep) {
        // Reaching a step needs both its view in the current screen and no open alert, so a
        // validation alert that stays open keeps this condition false.
        Ui.waitFor(() -> screen.findViewById(viewOfStep) != null && Ui.alert() == null);
    }

    /**
     * Product, then the institution found by typing part of its name in the list dialog.
     */
    private void products(int product, String institution) {
        chooseProduct(product, institution);
        // The identity step is recognised by its own next button, btn_agd_next.
        tap(screen, R.id.btn_ap_next);
        waitForStep(R.id.btn_agd_next);
    }

    private void chooseProduct(int product, String institution) {
        // Starts only once no alert is open, so the spinner change and the taps below are not made
        // under a dialog.
        Ui.waitFor(() -> Ui.alert() == null);
        select(R.id.ddl_ap_product, product);
        tap(screen, R.id.txt_ap_institution);
        // Tapping the institution field opens a list dialog, and the latest dialog is taken as
        // that list.
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The typed text filters the list, and the click at position 0 picks the first entry left;
        // typing toluca gives AYUNTAMIENTO DE TOLUCA in the first happy-path test.
        Ui.find(list, EditText.class).setText(institution);
        Ui.find(list, ListView.class).performItemClick(null, 0, 0);
        // Choosing an entry must close the list dialog; a dialog still showing would mean the
        // click was not taken as a choice.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Fills the identity panel with the fixed name Ana Ruiz Soto and the given key, CURP and RFC,
     * then taps next without waiting; callers check the alert or the panel that follows.
     */
    private void identity(String key, String curp, String rfc) {
        type(screen, R.id.txt_agd_name, "Ana");
        type(screen, R.id.txt_agd_surname_patern, "Ruiz");
        type(screen, R.id.txt_agd_surname_matern, "Soto");
        type(screen, R.id.txt_agd_curp, curp);
        type(screen, R.id.txt_agd_cve_issemym, key);
        type(screen, R.id.txt_agd_rfc, rfc);
        tap(screen, R.id.btn_agd_next);
    }

    private void pickDate(int field, int day) {
        tap(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 10 is November; day 5 then shows as 05-11-2026 in
        // the dd-MM-yyyy field.
        picker.updateDate(2026, 10, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
    }

    private void finances(String amount) {
        // Two taps on the year-plus button lengthen the term by two steps from whatever it shows.
        tap(screen, R.id.btn_agd_anio_sum);
        tap(screen, R.id.btn_agd_anio_sum);
        // The same amount goes into all three income fields, so the three incomes are equal.
        type(screen, R.id.txt_agd_monto_one, amount);
        type(screen, R.id.txt_agd_monto_two, amount);
        type(screen, R.id.txt_agd_monto_three, amount);
        pickDate(R.id.txt_agd_date_one, 15);
        pickDate(R.id.txt_agd_date_two, 30);
        pickDate(R.id.txt_agd_date_three, 5);
        assertEquals("05-11-2026", text(screen, R.id.txt_agd_date_three));
        // Save sends the finances; the caller then waits for the quotation step or for the refusal
        // alert.
        tap(screen, R.id.btn_agd_save);
    }

    private RecyclerView quotation() {
        waitForStep(R.id.rv_aq_cotizaciones);
        RecyclerView options = screen.findViewById(R.id.rv_aq_cotizaciones);
        // After the list view exists, this also waits for at least one row to be laid out, since
        // the quotation rows can arrive later than the list itself.
        Ui.waitFor(() -> options.getChildCount() > 0);
        return options;
    }

    private void chooseFirstOption() {
        // Ticks the checkbox of the first quotation row, goes on, and waits for the first
        // confirmation panel, which is marked by btn_ac_next_one.
        quotation().getChildAt(0).findViewById(R.id.chk_aq_selected).performClick();
        tap(screen, R.id.btn_aq_next);
        waitForStep(R.id.btn_ac_next_one);
    }

    /**
     * Fills the confirmation panels in order: phones, then the address found by postal code 50090,
     * then the reference person; the account fields and the save tap are left to account().
     */
    private void contactAndAddress() {
        type(screen, R.id.txt_ac_tel_movil, "7221234567");
        type(screen, R.id.txt_ac_tel_oficina, "7227654321");
        tap(screen, R.id.btn_ac_next_one);
        type(screen, R.id.txt_ac_street, "HIDALGO");
        type(screen, R.id.txt_ac_nro_ext, "12");
        type(screen, R.id.txt_ac_cp, "50090");
        tap(screen, R.id.btn_ac_search_cp);
        // The postal-code search fills the colonia spinner; the wait expects exactly three entries
        // and no open alert before any choice is made.
        Ui.waitFor(() -> ((Spinner) screen.findViewById(R.id.ddl_ac_colonia)).getCount() == 3 && Ui.alert() == null);
        select(R.id.ddl_ac_colonia, 2);
        select(R.id.ddl_ac_municipio, 1);
        select(R.id.ddl_ac_estado, 1);
        select(R.id.ddl_ac_sindicato, 1);
        // The choice at position 2 of the colonia spinner is expected to be copied into the
        // colonia text field as Colonia Dos.
        assertEquals("Colonia Dos", text(screen, R.id.txt_ac_colonia));
        type(screen, R.id.txt_ac_direccion_area, "FINANZAS");
        type(screen, R.id.txt_ac_puesto, "ANALISTA");
        tap(screen, R.id.btn_ac_next_two);
        type(screen, R.id.txt_ac_rp_nombre_completo, "LUIS RUIZ");
        type(screen, R.id.txt_ac_rp_domicilio, "JUAREZ 4");
        type(screen, R.id.txt_ac_rp_tel_oficina, "7220000000");
        type(screen, R.id.txt_ac_rp_parentesco, "HERMANO");
    }

    /**
     * Types an account value and its confirmation copy into the given pair of fields and taps
     * save. In these tests the pair is the account-number fields for bank 1 and the CLABE fields
     * for bank 2.
     */
    private void account(int field, String value, int copy, String copyValue) {
        type(screen, field, value);
        type(screen, copy, copyValue);
        tap(screen, R.id.btn_ac_save);
    }

    /**
     * Registers a loan paid to an account number and follows folio 2600003 into the backend, the
     * document screen and the search screen.
     */
    @Test
    public void accountTransferReachesItsNumberWhichSearchAndDocumentsFind() throws Exception {
        products(1, "toluca");
        identity("2223334", "RUSA900101MMCZTN01", "RUSA900101AB1");
        finances("9000");
        chooseFirstOption();
        // The institution picked on the first step carries through to the confirmation step.
        assertEquals("AYUNTAMIENTO DE TOLUCA", text(screen, R.id.txt_ac_instituciones_publicas));
        contactAndAddress();
        // Bank position 1 enables the account-number field and leaves the CLABE field disabled.
        select(R.id.ddl_ac_banco, 1);
        assertTrue(screen.findViewById(R.id.txt_ac_nro_cuenta).isEnabled());
        assertFalse(screen.findViewById(R.id.txt_ac_cuenta_clabe).isEnabled());
        select(R.id.ddl_ac_unidad_concentradora, 2);
        assertEquals("UNIDAD CONCENTRADORA METEPEC", text(screen, R.id.txt_ac_unidad_concentradora));
        account(R.id.txt_ac_nro_cuenta, "0123456789", R.id.txt_ac_nro_cuenta_copy, "0123456789");
        waitForStep(R.id.btn_af_finish);

        assertEquals("2600003", text(screen, R.id.txt_af_identificador_request));
        assertEquals("La solicitud de préstamo quedo registrada bajo el identificador", text(screen, R.id.txt_af_parrafo_one));
        // Asks the backend directly for the stored request, at the base URL in the issemym.backend
        // system property, to check that unidad concentradora position 2 was stored as id 2.
        String stored = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(System.getProperty("issemym.backend") + "/Solicitud/BuscaSolicitudMobile")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"Solicitud\": \"2600003\"}"))
                .build()).execute().body().string();
        assertEquals(2, JsonParser.parseString(stored).getAsJsonObject().getAsJsonObject("Prestamo")
                .get("IdUnidadConcentradora").getAsInt());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK);
        tap(screen, R.id.btn_af_load_documents);
        // The documents button must start an activity whose intent carries the folio and the
        // ISSEMYM key, and it must finish the request screen.
        Intent documents = shadowOf(activity).getNextStartedActivity();
        assertEquals("2600003", documents.getStringExtra("Solicitud"));
        assertEquals("2223334", documents.getStringExtra("CveIssemyn"));
        assertTrue(activity.isFinishing());
        // The document screen is started from that same intent; once its document panel shows, it
        // names the applicant with the name and both surnames.
        View files = Ui.start(DocumentActivity.class, documents).getWindow().getDecorView();
        Ui.waitFor(() -> shown(files, R.id.pnl_ad_document));
        assertEquals("ANA RUIZ SOTO", text(files, R.id.txt_ad_nombre_completo));

        // A separate search screen finds the same folio by CURP alone.
        View search = Robolectric.buildActivity(SearchActivity.class).setup().get().getWindow().getDecorView();
        type(search, R.id.txt_as_curp, "RUSA900101MMCZTN01");
        tap(search, R.id.btn_as_search);
        Ui.waitFor(() -> shown(search, R.id.pnl_as_data));
        assertEquals("2600003", text(search, R.id.txt_as_num_solicitud));
    }

    /**
     * Repeats the flow for product 2 with a CLABE account and calls turn() between steps, so each
     * step is checked to survive the activity being rebuilt.
     */
    @Test
    public void clabeTransferOfPayrollAdvanceReachesItsFolioAndFinishCloses() {
        products(2, "metepec");
        turn();
        identity("2223335", "RUSA900101MMCZTN02", "RUSA900101AB2");
        finances("6000");
        // Waits for the quotation rows before the turn; chooseFirstOption() then needs them again
        // on the rebuilt screen.
        quotation();
        turn();
        chooseFirstOption();
        turn();
        contactAndAddress();
        select(R.id.ddl_ac_banco, 2);
        assertFalse(screen.findViewById(R.id.txt_ac_nro_cuenta).isEnabled());
        // The copy differs in its last digit, so save must show the mismatch alert. The second try
        // matches but has only 10 characters, which gives the length alert.
        account(R.id.txt_ac_cuenta_clabe, "012180001234567890", R.id.txt_ac_cuenta_clabe_copy, "012180001234567899");
        assertEquals("Deben coincidir lo ingresado en los campos de Cuenta Clabe.", Ui.waitForAlert());
        Ui.confirmAlert();
        account(R.id.txt_ac_cuenta_clabe, "0121800012", R.id.txt_ac_cuenta_clabe_copy, "0121800012");
        assertEquals("La Cuenta Clabe debe tener 18 caracteres.", Ui.waitForAlert());
        Ui.confirmAlert();
        account(R.id.txt_ac_cuenta_clabe, "012180001234567890", R.id.txt_ac_cuenta_clabe_copy, "012180001234567890");
        waitForStep(R.id.btn_af_finish);

        assertEquals("2600003", text(screen, R.id.txt_af_identificador_request));
        // The finish text for this product speaks of a folio, unlike the identificador wording of
        // the account-number test.
        assertEquals("La solicitud de crédito quedó registrada bajo el folio", text(screen, R.id.txt_af_parrafo_one));
        // A turn on the finish step must keep the folio on screen.
        turn();
        assertEquals("2600003", text(screen, R.id.txt_af_identificador_request));
        tap(screen, R.id.btn_af_finish);
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks the product-step alerts in turn: missing product, then missing institution, then an
     * error alert when the backend refuses.
     */
    @Test
    public void productStepWarnsAboutTheProductThenTheInstitution() throws Exception {
        Ui.waitFor(() -> Ui.alert() == null);
        tap(screen, R.id.btn_ap_next);
        assertEquals("Seleccione un Producto", Ui.waitForAlert());
        Ui.confirmAlert();
        select(R.id.ddl_ap_product, 2);
        tap(screen, R.id.btn_ap_next);
        assertEquals("Seleccione una Intistución Publica", Ui.waitForAlert());
        Ui.confirmAlert();

        chooseProduct(1, "toluca");
        // From here the Backend rule is set to answer every call with status 401. Next must then
        // show an error-type alert and leave the product step's next button on screen.
        backend.answerEveryCallWith(401);
        tap(screen, R.id.btn_ap_next);
        Ui.waitForAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, Ui.alert().getAlertType());
        assertTrue(shown(screen, R.id.btn_ap_next));
    }

    @Test
    public void generalDataChecksTheIdentityAndTheFinances() {
        products(1, "gobierno");
        // Next with every identity field empty gives the mandatory-fields alert.
        tap(screen, R.id.btn_agd_next);
        assertEquals("Debe completar los campos obligatorios.", Ui.waitForAlert());
        Ui.confirmAlert();
        // Each of the next three calls breaks one value while the others are valid: a six-digit
        // key, a ten-character CURP and an eight-character RFC.
        identity("222333", "RUSA900101MMCZTN01", "RUSA900101AB1");
        assertEquals("La Clave Issemym debe tener 7 dígitos.", Ui.waitForAlert());
        Ui.confirmAlert();
        identity("2223334", "RUSA900101", "RUSA900101AB1");
        assertEquals("El campo Curp debe tener 18 dígitos.", Ui.waitForAlert());
        Ui.confirmAlert();
        identity("2223334", "rusa900101mmcztn01", "RUSA9001");
        assertEquals("El campo RFC debe tener 13 dígitos.", Ui.waitForAlert());
        Ui.confirmAlert();
        // Lowercase CURP and RFC are accepted, and afterwards the CURP field shows the value in
        // upper case.
        identity("2223334", "rusa900101mmcztn01", "rusa900101ab1");
        assertTrue(shown(screen, R.id.pnl_agd_two));
        assertEquals("RUSA900101MMCZTN01", text(screen, R.id.txt_agd_curp));

        // One tap on each minus button leaves both year and month at 0.
        tap(screen, R.id.btn_agd_anio_rest);
        tap(screen, R.id.btn_agd_mes_rest);
        assertEquals("0", text(screen, R.id.txt_agd_anio));
        assertEquals("0", text(screen, R.id.txt_agd_mes));
        type(screen, R.id.txt_agd_monto_one, "9000");
        // With only one of the three incomes and no dates, save gives the incomplete alert.
        tap(screen, R.id.btn_agd_save);
        assertEquals("Debe completar todos los campos.", Ui.waitForAlert());
        Ui.confirmAlert();
        tap(screen, R.id.btn_agd_anio_sum);
        // A lone dot in the second income still counts as incomplete, even with all dates picked
        // and the year raised.
        type(screen, R.id.txt_agd_monto_two, ".");
        type(screen, R.id.txt_agd_monto_three, "9000");
        pickDate(R.id.txt_agd_date_one, 15);
        pickDate(R.id.txt_agd_date_two, 30);
        pickDate(R.id.txt_agd_date_three, 5);
        tap(screen, R.id.btn_agd_save);
        assertEquals("Debe completar todos los campos.", Ui.waitForAlert());
        Ui.confirmAlert();
        // Takes back the year step added above before finances() runs.
        tap(screen, R.id.btn_agd_anio_rest);

        // Three incomes of 400 are refused as too low, and confirming that alert closes the
        // wizard.
        finances("400");
        assertEquals("El ingreso neto no es suficiente para el producto.", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quotationNeedsAChoiceShowsTheDetailAndBackAsksBeforeLeaving() {
        products(1, "toluca");
        identity("2223334", "RUSA900101MMCZTN01", "RUSA900101AB1");
        finances("9000");
        RecyclerView options = quotation();
        // Next with no option ticked gives an alert.
        tap(screen, R.id.btn_aq_next);
        assertEquals("Debe seleccionar una opción de cotización.", Ui.waitForAlert());
        Ui.confirmAlert();

        // Show detail on the first row opens the detail panel, whose table is expected to hold 25
        // child rows.
        options.getChildAt(0).findViewById(R.id.txt_aq_show_detail).performClick();
        assertTrue(shown(screen, R.id.pnl_cotize));
        assertEquals(1 + 24, ((TableLayout) screen.findViewById(R.id.tb_cotize)).getChildCount());
        // The first back only closes the detail panel. A second back asks whether to leave, and
        // confirming finishes the activity.
        activity.onBackPressed();
        assertFalse(shown(screen, R.id.pnl_cotize));

        activity.onBackPressed();
        assertEquals("¿Desea salir del proceso de Solicitud?", Ui.waitForAlert());
        Ui.confirmAlert();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmationChecksEachPanelThePostalCodeAndTheAccount() {
        products(1, "toluca");
        identity("2223334", "RUSA900101MMCZTN01", "RUSA900101AB1");
        finances("9000");
        chooseFirstOption();
        // The full name shows the surnames first, then the name, followed by a trailing space.
        assertEquals("RUIZ SOTO ANA ", text(screen, R.id.txt_ac_name_complete));
        tap(screen, R.id.btn_ac_next_one);
        assertEquals("Debe completar los campos obligatorios.", Ui.waitForAlert());
        Ui.confirmAlert();
        type(screen, R.id.txt_ac_tel_movil, "7221234567");
        type(screen, R.id.txt_ac_tel_oficina, "7227654321");
        tap(screen, R.id.btn_ac_next_one);
        // Postal code 99999 is well formed but unknown, so the search alert names it; the second
        // panel then cannot be passed without an address.
        type(screen, R.id.txt_ac_cp, "99999");
        tap(screen, R.id.btn_ac_search_cp);
        assertEquals("No se encontró el código postal 99999.", Ui.waitForAlert());
        Ui.confirmAlert();
        tap(screen, R.id.btn_ac_next_two);
        assertEquals("Debe completar los campos obligatorios.", Ui.waitForAlert());
        Ui.confirmAlert();

        // contactAndAddress() types the phones again and goes through all the panels; save with no
        // bank chosen still gives the mandatory-fields alert.
        contactAndAddress();
        tap(screen, R.id.btn_ac_save);
        assertEquals("Debe completar los campos obligatorios.", Ui.waitForAlert());
        Ui.confirmAlert();
        select(R.id.ddl_ac_banco, 1);
        // For bank 1, a copy that differs in its last digit gives the mismatch alert, and then a
        // five-character number gives the ten-character length alert.
        account(R.id.txt_ac_nro_cuenta, "0123456789", R.id.txt_ac_nro_cuenta_copy, "0123456788");
        assertEquals("Deben coincidir lo ingresado en los campos de Número de Cuenta.", Ui.waitForAlert());
        Ui.confirmAlert();
        account(R.id.txt_ac_nro_cuenta, "01234", R.id.txt_ac_nro_cuenta_copy, "01234");
        assertEquals("El Número de Cuenta debe tener 10 caracteres.", Ui.waitForAlert());
    }
}
