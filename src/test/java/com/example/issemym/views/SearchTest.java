/*
 * Tests the search screen against the Backend rule: a search by request number, ISSEMYM key or
 * CURP fills the data panel, and empty or contradictory input gives an alert instead. The screen
 * is built when the test instance is constructed, and JUnit makes a new instance for every test
 * method, so each test starts with its own screen.
 */
package com.example.issemym.views;

import static com.example.issemym.Ui.shown;
import static com.example.issemym.Ui.tap;
import static com.example.issemym.Ui.text;
import static com.example.issemym.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.example.issemym.Backend;
import com.example.issemym.R;
import com.example.issemym.Ui;
import com.example.issemym.views.search.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final Backend backend = new Backend();

    private final View screen = Robolectric.buildActivity(SearchActivity.class).setup().get().getWindow().getDecorView();

    /**
     * Sets all three fields on every call, so an empty string clears a value left by an earlier
     * search, then taps search.
     */
    private void search(String number, String key, String curp) {
        type(screen, R.id.txt_as_solicitud, number);
        type(screen, R.id.txt_as_clave_issemym, key);
        type(screen, R.id.txt_as_curp, curp);
        tap(screen, R.id.btn_as_search);
    }

    @Test
    public void findsTheRequestByNumberKeyOrCurp() {
        search("2600001", "", "");
        Ui.waitFor(() -> shown(screen, R.id.pnl_as_data));
        assertEquals("2600001", text(screen, R.id.txt_as_num_solicitud));
        assertEquals("JUAN CARLOS PEREZ LOPEZ", text(screen, R.id.txt_as_solicitante));
        assertEquals("1234567", text(screen, R.id.txt_as_cve_issemym));
        assertEquals("48 Q", text(screen, R.id.txt_as_plazo));
        assertEquals("$ 93800.0", text(screen, R.id.txt_as_monto_prestamo));
        assertEquals("05-01-2026", text(screen, R.id.txt_as_fecha_creacion));

        search("", "7654321", "");
        // The panel is already showing from the first search, so this waits for the number to
        // change instead.
        Ui.waitFor(() -> text(screen, R.id.txt_as_num_solicitud).equals("2600002"));
        assertEquals("MARIA FERNANDA GOMEZ HERNANDEZ", text(screen, R.id.txt_as_solicitante));

        // The CURP is given in lower case and still finds request 2600001.
        search("", "", "pelj850101hmcrpn09");
        Ui.waitFor(() -> text(screen, R.id.txt_as_num_solicitud).equals("2600001"));
    }

    @Test
    public void allFieldsEmptyWarnsAndAnUnknownValueShowsTheServersMessage() {
        search("", "", "");
        assertEquals("Debe completar No Solicitud, Clave Issemym o Curp.", Ui.waitForAlert());
        Ui.confirmAlert();

        // The number belongs to request 2600001 and the key to 2600002, so together they match
        // nothing and the data panel stays hidden.
        search("2600001", "7654321", "");
        assertEquals("No se encontró ninguna solicitud con los datos proporcionados.", Ui.waitForAlert());
        assertFalse(shown(screen, R.id.pnl_as_data));
    }
}
