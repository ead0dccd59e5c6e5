/*
 * Shows a full-screen start screen whose animation panel is swapped for a text panel three seconds
 * after creation. The user can then continue to the home screen or open a terms dialog. A
 * background Timer triggers the swap, and the view changes are posted back to the UI thread. Both
 * screen buttons go through the single onClick switch, while the dialog's own controls get
 * separate anonymous listeners.
 */
package com.example.issemym.views.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.issemym.R;
import com.example.issemym.views.home.HomeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    // region CONSTANTES
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before showPanelText runs: 3000 means the text panel appears three
     * seconds after onCreate schedules the task.
     */
    private static final long   SPLASH_SCREEN_DELAY = 3000;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, because once content has been
        // added the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        findViewById(R.id.btn_as_next).setOnClickListener(this);
        findViewById(R.id.politicas).setOnClickListener(this);

        // run executes on the Timer's background thread rather than the main thread, so it only
        // delegates to showPanelText.
        TimerTask splashTask = new TimerTask() {
            @Override
            public void run() {
                showPanelText();
            }
        };

        Timer timer = new Timer();
        // A one-shot schedule: the task fires once after SPLASH_SCREEN_DELAY and does not repeat.
        timer.schedule(splashTask, SPLASH_SCREEN_DELAY);

        TextView copyRight = findViewById(R.id.copyright);
        copyRight.setText("Copyright  Acme  2020 \u00A9 \n Todos los derechos reservados. V8");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id other than the two registered in onCreate does nothing.
        switch (v.getId())
        {
            case R.id.btn_as_next:
                goNextPage(); break;
            case R.id.politicas:
                openDialog(); break;
        }
    }

    private void showPanelText()
    {
        // Needed because showPanelText is called from the Timer thread, and changing view
        // visibility off the UI thread throws.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.pnl_as_animacion).setVisibility(View.GONE);
                findViewById(R.id.pnl_as_texto).setVisibility(View.VISIBLE);
            }
        });
    }

    private void goNextPage()
    {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from HomeActivity does not
        // return here.
        finish();
    }

    private void openDialog()
    {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_term, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();

        dialogView.findViewById(R.id.btn_dp_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The accept button only closes the dialog; dialog is effectively final, so the
                // listener can capture it.
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.txt_dp_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands the privacy page address to whatever app handles ACTION_VIEW, and the
                // dialog stays open behind it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.issemym.gob.mx/avisos_de_privacidad"));
                startActivity(intent);
            }
        });

        dialog.show();
    }
}
