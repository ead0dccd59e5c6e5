/*
 * Drives the app the way a launch would. It resolves the launcher intent and builds that activity
 * through its full lifecycle. It then waits, taps next and builds whichever activity was started.
 * For each of the two screens it prints every visible text in tree order.
 */
package com.example.issemym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric (the README's start command, not part of the test
 * suite): the manifest's launcher activity with its Application, then the next button, printing
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName()
                + ", backend: " + System.getProperty("issemym.backend", System.getenv("ISSEMYM_BACKEND")));
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Wall-clock time passes before the main looper is idled, so anything the splash had due
        // by then runs before the screen is printed.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idle();
        print(splash);
        splash.findViewById(R.id.btn_as_next).performClick();
        print(open(shadowOf(splash).getNextStartedActivity()));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // A null intent, when nothing was started, fails here with NullPointerException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, as a real launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped with its whole subtree, so panels that aren't shown
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView with non-empty text is printed indented by two spaces, including buttons
        // and edit fields.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
