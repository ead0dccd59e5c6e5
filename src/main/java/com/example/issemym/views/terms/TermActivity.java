/*
 * Offers three buttons that open other screens. Two of them start their activity directly. The
 * third first asks at runtime for camera, audio and wake-lock permissions through RxPermissions,
 * and opens DocumentActivity only when all three are granted. If any permission is denied, an
 * error dialog is shown and the user stays on this screen.
 */
package com.example.issemym.views.terms;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.issemym.R;
import com.example.issemym.views.document.DocumentActivity;
import com.example.issemym.views.quote.QuoteActivity;
import com.example.issemym.views.request.RequestActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class TermActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().hide();

        setEvents();
    }

    /**
     * Registers this activity as the one listener for all three buttons, so onClick's switch needs
     * a case for each id.
     */
    private void setEvents()
    {
        findViewById(R.id.btn_ah_solicitud_request).setOnClickListener(this);
        findViewById(R.id.btn_ah_solicitud_status).setOnClickListener(this);
        findViewById(R.id.btn_ah_quote).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId())
        {
            case R.id.btn_ah_quote:
                 intent = new Intent(this, QuoteActivity.class);
                 startActivity(intent);
                 break;
            case R.id.btn_ah_solicitud_request:
                intent = new Intent(this, RequestActivity.class);
                startActivity(intent);
                 break;
            case R.id.btn_ah_solicitud_status:
                // The three permissions are requested together, and request emits a single boolean
                // that is true only when every one of them is granted.
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WAKE_LOCK
                };

                // A new RxPermissions is built on this activity on each press; the system prompts
                // appear only for permissions not yet granted.
                RxPermissions rxPermissions = new RxPermissions(this);

                rxPermissions
                        .request(permissions)
                        .subscribe(granted -> {
                            // Runs after the user answers the prompts; for example, allowing the
                            // camera but denying audio yields false, so the alert is shown and
                            // nothing is launched.
                            if (granted) {
                                Intent intenCheck = new Intent(this, DocumentActivity.class);
                                startActivity(intenCheck);
                            } else {

                                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Notificación")
                                        .setContentText("Debe otorgar todos los permisos solicitados para continuar.");
                                pDialog.show();
                            }
                        });
                break;
        }
    }
}
