/*
 * Tests the loan quote screen under Robolectric against the Backend rule. fill selects a product
 * in the spinner, types the key and income, and taps the year and month plus buttons. The counters
 * keep their values between calls, so later fills add to what earlier ones left. Calculating
 * either swaps to the quotes panel, shows a validation warning, or shows the server's message in
 * an alert.
 */
package com.example.issemym.views;

import static com.example.issemym.Ui.shown;
import static com.example.issemym.Ui.tap;
import static com.example.issemym.Ui.text;
import static com.example.issemym.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.issemym.Backend;
import com.example.issemym.R;
import com.example.issemym.Ui;
import com.example.issemym.views.quote.QuoteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

    @Rule
    public final Backend backend = new Backend();

    private final QuoteActivity activity = Robolectric.buildActivity(QuoteActivity.class).setup().get();
    private final View screen = activity.getWindow().getDecorView();

    /**
     * Counter taps only add, so a fill with zero years and months leaves the earlier values as
     * they are.
     */
    private void fill(int product, String key, String income, int years, int months) {
        ((Spinner) screen.findViewById(R.id.ddl_aq_product)).setSelection(product);
        type(screen, R.id.txt_aq_cve_issemym, key);
        type(screen, R.id.txt_aq_ingreso, income);
        for (int i = 0; i < years; i++) tap(screen, R.id.btn_aq_anio_sum);
        for (int i = 0; i < months; i++) tap(screen, R.id.btn_aq_mes_sum);
    }

    @Test
    public void calculatesTheOptionsAndGoesBackToTheForm() {
        // Index 1 selects the transfer product, and three years and two months feed the seniority
        // line checked below.
        fill(1, "1234567", "8000", 3, 2);
        assertEquals("CORTO Y MEDIANO PLAZO (TRANSFERENCIA)", text(screen, R.id.txt_aq_product));
        tap(screen, R.id.btn_aq_calculate);
        Ui.waitFor(() -> shown(screen, R.id.pnl_aq_show_quotes));

        assertFalse(shown(screen, R.id.pnl_aq_quote));
        assertEquals("Producto CORTO Y MEDIANO PLAZO (TRANSFERENCIA)", text(screen, R.id.txt_aq_product_view));
        assertEquals("Clave ISSEMYM: 1234567", text(screen, R.id.txt_aq_cve_issemym_view));
        assertEquals("Ingreso quincenal: $ 8000", text(screen, R.id.txt_aq_ingreso_view));
        assertEquals("Antigüedad laboral: 3 Años 2 Meses.", text(screen, R.id.txt_aq_antiguedad_view));
        // Three options are expected; rows appear only after layout, so the test polls before
        // reading the first one, a 24-payment option.
        RecyclerView options = screen.findViewById(R.id.rv_aq_quotes);
        assertEquals(3, options.getAdapter().getItemCount());
        Ui.waitFor(() -> options.getChildCount() > 0);
        assertEquals("24", text(options.getChildAt(0), R.id.txt_aiq_nro_pagos));
        assertTrue(text(options.getChildAt(0), R.id.txt_aiq_descuento).startsWith("Descuento: $"));

        // The preview button goes back to the form and hides the quotes.
        tap(screen, R.id.btn_aq_calculate_preview);
        assertTrue(shown(screen, R.id.pnl_aq_quote));
        assertFalse(shown(screen, R.id.pnl_aq_show_quotes));
    }

    @Test
    public void countersNeverGoBelowZeroAndAMissingFieldWarns() {
        // Minus at zero stays at zero: years stay 0, and months go 1, 0, 0.
        tap(screen, R.id.btn_aq_anio_rest);
        tap(screen, R.id.btn_aq_mes_sum);
        tap(screen, R.id.btn_aq_mes_rest);
        tap(screen, R.id.btn_aq_mes_rest);
        assertEquals("0", text(screen, R.id.txt_aq_anio));
        assertEquals("0", text(screen, R.id.txt_aq_mes));

        // With product 2 and zero seniority, calculating shows the incomplete-form warning.
        fill(2, "1234567", "8000", 0, 0);
        tap(screen, R.id.btn_aq_calculate);
        assertEquals("Debe completar todos los campos.", Ui.waitForAlert());
        Ui.confirmAlert();

        // Product index 0 with one month also warns, and the form stays open.
        fill(0, "1234567", "8000", 0, 1);
        tap(screen, R.id.btn_aq_calculate);
        assertEquals("Debe completar todos los campos.", Ui.waitForAlert());
        assertTrue(shown(screen, R.id.pnl_aq_quote));
        Ui.confirmAlert();

        // Months are still 1 from the previous fill, so here the income "." is what makes the form
        // incomplete.
        fill(1, "1234567", ".", 0, 0);
        tap(screen, R.id.btn_aq_calculate);
        assertEquals("Debe completar todos los campos.", Ui.waitForAlert());
    }

    @Test
    public void showsTheServersRefusal() {
        // An income of 500 brings the server's refusal text, and the quotes panel stays hidden.
        fill(2, "1234567", "500", 1, 0);
        tap(screen, R.id.btn_aq_calculate);
        assertEquals("El ingreso neto no es suficiente para el producto.", Ui.waitForAlert());
        assertFalse(shown(screen, R.id.pnl_aq_show_quotes));
    }

    @Test
    public void showsAnUnauthorizedPingAndANetworkError() throws Exception {
        // With every call answered by 401, the alert reads "Error Server: " with an empty message.
        backend.answerEveryCallWith(401);
        fill(2, "1234567", "8000", 1, 0);
        tap(screen, R.id.btn_aq_calculate);
        assertEquals("Error Server: ", Ui.waitForAlert());
        Ui.confirmAlert();
        // After the rule's after() runs mid-test, the same tap shows "Error Server: null", the
        // case the test name calls a network error.
        backend.after();
        tap(screen, R.id.btn_aq_calculate);
        assertEquals("Error Server: null", Ui.waitForAlert());
    }
}
