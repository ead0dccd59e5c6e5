/*
 * Checks how the app starts. The Application must register itself, and a default Realm must run an
 * empty transaction. The splash screen must swap its animation panel for its text panel after a
 * delay, then open the menu on next and finish itself. The privacy dialog must open the notice in
 * a browser and close only on accept.
 */
package com.example.issemym;

import static com.example.issemym.Ui.next;
import static com.example.issemym.Ui.shown;
import static com.example.issemym.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;


import com.example.issemym.views.home.HomeActivity;
import com.example.issemym.views.splash.SplashActivity;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationSetsUpTheDefaultStore() {
        // Robolectric creates the manifest's Application before the test, and getInstance must
        // return that same object.
        assertSame(RuntimeEnvironment.getApplication(), Issemym.getInstance());
        Realm realm = Realm.getDefaultInstance();
        // The empty transaction only checks that the default configuration opens and can write;
        // close releases this thread's instance.
        realm.beginTransaction();
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void splashShowsTheTextPanelAfterTheDelayThenNextOpensTheMenu() throws Exception {
        // Launched with the launcher action and category, the way the system starts it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(shown(splash.getWindow().getDecorView(), R.id.pnl_as_animacion));
        assertFalse(shown(splash.getWindow().getDecorView(), R.id.pnl_as_texto));

        // The 3.3 s sleep lets wall time pass before the main looper is idled, which then runs
        // what the splash had due by then.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(splash.getWindow().getDecorView(), R.id.pnl_as_texto));
        assertFalse(shown(splash.getWindow().getDecorView(), R.id.pnl_as_animacion));

        tap(splash.getWindow().getDecorView(), R.id.btn_as_next);
        next(splash, HomeActivity.class);
        // The splash finishes itself once it has started the menu.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyDialogOpensTheNoticeAndClosesOnAccept() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(splash.getWindow().getDecorView(), R.id.politicas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.txt_dp_link).performClick();
        // The link starts a view intent for the notice address, and the dialog stays open.
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.issemym.gob.mx/avisos_de_privacidad", browser.getDataString());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_dp_aceptar).performClick();
        // Idling runs any dismiss work queued on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
