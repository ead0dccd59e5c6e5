/*
 * Captures a handwritten signature, stores it as a JPEG, uploads it for a loan request and then
 * moves on to DocumentSignatureActivity. onCreate reads four ids from the launching intent. The
 * pad's callbacks enable the save and clear buttons only while something is drawn. Saving writes
 * the image, triggers a media scan and records the file path in pathFirma, which UploadFirma then
 * reads. A successful save must therefore come before the upload. On success the four ids are
 * forwarded to the next screen.
 */
package com.example.issemym.views.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.example.issemym.R;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.utils.Utils;
import com.example.issemym.views.document.DocumentSignatureActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {
    private SignaturePad mSignaturePad;
    /**
     * Empty until scanMediaFile sets it after a successful write; UploadFirma builds its upload
     * File from this value.
     */
    private String pathFirma = "";

    private String _idSolicitud = "";
    /**
     * These defaults do not survive onCreate, because Bundle.getString returns null for an absent
     * key and that null overwrites them.
     */
    private String _idDocumento = "0";
    private String _idTipoDocumento = "";
    private String _idCotejo = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asignature);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(10.0f);

        setEvents();

        Intent intentPrev = getIntent();
        // Only IdSolicitud is sent with the upload; the other three ids are just passed on to the
        // next activity.
        _idSolicitud = intentPrev.getExtras().getString("IdSolicitud");
        _idDocumento = intentPrev.getExtras().getString("IdDocumento");
        _idTipoDocumento = intentPrev.getExtras().getString("IdTipoDocumento");
        _idCotejo = intentPrev.getExtras().getString("IdCotejo");

        // finish() does not return from onCreate; it only ends the activity once this method
        // completes.
        if(_idSolicitud == null){
            finish();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_aa_clear:
                // Clearing the pad fires onClear, which disables both buttons again.
                mSignaturePad.clear();
                break;

            case R.id.btn_aa_save: {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                // Uploads only when the file was written; on an IOException the failure is logged
                // and the user stays on the pad.
                if (addJpgSignatureToGallery(signatureBitmap)) {
                    Log.i("RESULT", "Signature saved into the Gallery");
                    UploadFirma();
                } else {
                    Log.i("RESULT", "Unable to store the signature");
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed(){
        this.finish();
    }

    private void setEvents() {
        findViewById(R.id.btn_aa_save).setOnClickListener(this);
        findViewById(R.id.btn_aa_clear).setOnClickListener(this);
        mSignaturePad = findViewById(R.id.pad_aa_signature);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {}

            @Override
            public void onSigned() {
                // Runs once a stroke is completed, so an empty pad cannot be saved.
                findViewById(R.id.btn_aa_save).setEnabled(true);
                findViewById(R.id.btn_aa_clear).setEnabled(true);
            }

            @Override
            public void onClear() {
                findViewById(R.id.btn_aa_save).setEnabled(false);
                findViewById(R.id.btn_aa_clear).setEnabled(false);
            }
        });
    }

    /**
     * Returns false only when writing the JPEG throws an IOException; a media-scan broadcast is
     * sent only after a successful write.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The file name carries the current time in milliseconds, so repeated saves do not
            // overwrite each other.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public File getAlbumStorageDir(String albumName) {
        // Subdirectory of the app's root storage directory
        File file = new File(Utils.getRootDirPath(getApplicationContext()), albumName);
        // mkdirs also returns false when the directory already exists, so this log line does not
        // stop the method; the File is returned either way.
        if (!(file.mkdirs())) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // JPEG keeps no alpha channel. Drawing the signature over a white fill makes its
        // transparent background white in the saved image.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        // Quality 80 on the 0 to 100 JPEG scale.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        // Stores the path here, not in addJpgSignatureToGallery, so pathFirma is set only once the
        // write and the scan request have both completed.
        pathFirma = photo.getAbsolutePath();
    }

    private void UploadFirma() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        pDialog.setCancelable(false);
        pDialog.show();

        File file = new File(pathFirma);
        // Multipart form with the image under "Archivo" and the request id under "IdSolicitud".
        AndroidNetworking.upload("https://loans-portal.example/Expediente/UploadFirma")
                .addMultipartFile("Archivo", file)
                .addMultipartParameter("IdSolicitud", _idSolicitud)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    // Progress is not reported; the dialog above only spins until a callback
                    // closes it.
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismissWithAnimation();
                        Log.i("Upload", "Exito!!");
                        // Any parsed JSON reply counts as success; the response body is not
                        // inspected before moving on.
                        Intent nextScreen = new Intent(SignatureActivity.this, DocumentSignatureActivity.class);
                        nextScreen.putExtra("IdSolicitud", _idSolicitud);
                        nextScreen.putExtra("IdDocumento", _idDocumento);
                        nextScreen.putExtra("IdTipoDocumento", _idTipoDocumento);
                        nextScreen.putExtra("IdCotejo", _idCotejo);
                        startActivity(nextScreen);
                        finish();
                    }

                    @Override
                    public void onError(ANError error) {
                        pDialog.dismissWithAnimation();
                        // The activity stays open with the saved file and pathFirma unchanged, so
                        // the user can press save again to retry.
                        Message.warning(SignatureActivity.this,"Notificación", "Error de servicio, contacte con el administrador");
                    }
                });
    }
}
