/*
 * Acts as a menu screen that hides the action bar and routes four buttons to other screens. All
 * four buttons share this activity as their click listener, so onClick picks the target by view
 * id. The status button first asks at runtime for camera, audio recording and wake lock
 * permissions, and opens the document screen only when all of them are granted; otherwise it shows
 * an error dialog.
 */
package com.example.issemym.views.home;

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
import com.example.issemym.views.search.SearchActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().hide();
        this.setEvents();
    }

    /**
     * A single listener serves every button, so an id registered here that has no case in onClick
     * falls to default and does nothing.
     */
    private void setEvents() {
        this.findViewById(R.id.btn_ah_solicitud_request).setOnClickListener(this);
        this.findViewById(R.id.btn_ah_solicitud_status).setOnClickListener(this);
        this.findViewById(R.id.btn_ah_quote).setOnClickListener(this);
        this.findViewById(R.id.btn_ah_solicitud_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ah_solicitud_request:
                startActivity(new Intent(this, RequestActivity.class));
                break;
            case R.id.btn_ah_solicitud_status:
                String[] perm = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK};
                RxPermissions rxPermissions = new RxPermissions(this);
                // RxPermissions emits one boolean that is true only when every permission in the
                // array is granted; denying any single one leads to the error dialog branch.
                rxPermissions.request(perm).subscribe(result -> {
                    if(result){
                        startActivity(new Intent(this, DocumentActivity.class));
                    }
                    else {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Notificación").setContentText("Debe otorgar todos los permisos solicitados para continuar.").show();
                    }
                });
                break;
            case R.id.btn_ah_quote:
                startActivity(new Intent(this, QuoteActivity.class));
                break;
            case R.id.btn_ah_solicitud_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            default:
                break;
        }
    }
}
