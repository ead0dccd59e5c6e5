/*
 * Checks the home menu and the term menu. Each button must start its screen, and the documents
 * button must go through a runtime request for the permissions it lacks. The tests answer that
 * request by calling onRequestPermissionsResult themselves. Each test gets a fresh backend from
 * the Backend rule.
 */
package com.example.issemym;

import static com.example.issemym.Ui.next;
import static com.example.issemym.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.issemym.views.document.DocumentActivity;
import com.example.issemym.views.home.HomeActivity;
import com.example.issemym.views.quote.QuoteActivity;
import com.example.issemym.views.request.RequestActivity;
import com.example.issemym.views.search.SearchActivity;
import com.example.issemym.views.terms.TermActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Granting all three lets the documents button start its screen with no request; granting only
     * WAKE_LOCK leaves the other two to be asked.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK};

    @Test
    public void eachButtonOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // tap idles the main looper before and after the click, and next both asserts and consumes
        // the started intent. Each step therefore begins from the menu with no intent left over.
        tap(screen, R.id.btn_ah_solicitud_request);
        next(home, RequestActivity.class);
        tap(screen, R.id.btn_ah_quote);
        next(home, QuoteActivity.class);
        tap(screen, R.id.btn_ah_solicitud_search);
        next(home, SearchActivity.class);
    }

    @Test
    public void documentsOpenOnceThePermissionsAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), R.id.btn_ah_solicitud_status);
        next(home, DocumentActivity.class);
    }

    @Test
    public void documentsAskForThePermissionsAndADenialShowsAnError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), R.id.btn_ah_solicitud_status);

        // Only the permissions not yet granted are asked for, so two of the three appear, and both
        // are denied.
        String[] asked = answerPermissions(home, PackageManager.PERMISSION_DENIED);
        assertEquals(2, asked.length);
        // answerPermissions consumed the request intent, and the denial started nothing further.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(SweetAlertDialog.ERROR_TYPE, Ui.alert().getAlertType());
        assertEquals("Debe otorgar todos los permisos solicitados para continuar.", Ui.alert().getContentText());
    }

    @Test
    public void aSecondTapBeforeTheAnswerIsInterruptedAndNoGrant() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.getWindow().getDecorView(), R.id.btn_ah_solicitud_status);
        tap(home.getWindow().getDecorView(), R.id.btn_ah_solicitud_status);
        // The first tap's request is the only intent; the second tap started nothing.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        // An error alert is open even though the test never answered the request.
        assertEquals(SweetAlertDialog.ERROR_TYPE, Ui.alert().getAlertType());
    }

    @Test
    public void termMenuOpensItsScreensAndDocumentsOnceGranted() {
        // TermActivity uses the same button ids as the home menu.
        TermActivity term = Robolectric.buildActivity(TermActivity.class).setup().get();
        View screen = term.getWindow().getDecorView();
        tap(screen, R.id.btn_ah_quote);
        next(term, QuoteActivity.class);
        tap(screen, R.id.btn_ah_solicitud_request);
        next(term, RequestActivity.class);
        tap(screen, R.id.btn_ah_solicitud_status);
        // Nothing is granted in this test, so the tap asks; granting every permission lets next
        // find the documents screen.
        answerPermissions(term, PackageManager.PERMISSION_GRANTED);
        next(term, DocumentActivity.class);
    }

    /**
     * The user's answer to the system's permission dialog; returns what was asked.
     */
    static String[] answerPermissions(Activity activity, int answer) {
        // The last request Robolectric recorded; if nothing was requested, this line or the next
        // one fails.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Consumes the request intent, so that a later next sees only the screen started after the
        // answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        // Calls the activity's result handler directly, as the system would after its dialog
        // closes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // A condition that is already true still idles the main looper for one 16 ms frame,
        // running whatever the answer posted.
        Ui.waitFor(() -> true);
        return request.requestedPermissions;
    }
}
