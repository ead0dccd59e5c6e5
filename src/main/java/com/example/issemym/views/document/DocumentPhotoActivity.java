/*
 * Takes a camera photo of a document and uploads it as a multipart request, together with the
 * request, document and cotejo ids passed in the launching intent. onCreate reads the extras and
 * calls openCamera, which creates an empty file under the app's private "photo" folder, wraps it
 * in a FileProvider URI and starts the camera on it. onActivityResult then shows the preview and
 * copies the file path into pathDocument, which the upload button sends. The fields
 * absolutePathFile, image_uri and pathDocument carry this state between the steps and are saved
 * across recreation. A cancelled or failed capture closes the screen.
 */
package com.example.issemym.views.document;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.example.issemym.R;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.Request;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class DocumentPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only this extra is checked: when it is null the screen closes before the camera opens.
     */
    private String _idSolicitud = "";
    /**
     * Empty until a capture returns OK, so its emptiness also serves as the "captured" flag saved
     * in onSaveInstanceState.
     */
    private String pathDocument = "";
    private String _idDocumento = "0";
    private String _idCotejo = "0";
    private String _title = "";
    private ImageView imgview;
    private Uri image_uri = null;
    /**
     * Set as soon as the output file is named, before the camera has written anything to it.
     */
    String absolutePathFile  = "";
    /**
     * Request code that ties the camera result back to onActivityResult.
     */
    private final int IMAGE_CAPTURE_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        this.getSupportActionBar().setElevation(10);
        // Must run before the state-restore branch below, because the replayed onActivityResult
        // uses imgview.
        setEvents();

        Intent intent = getIntent();
        _idSolicitud = intent.getExtras().getString("IdSolicitud");
        _idDocumento = intent.getExtras().getString("IdDocumento");
        _idCotejo = intent.getExtras().getString("IdCotejo");
        _title = intent.getExtras().getString("Title");

        if (_idSolicitud == null) {
            finish();
            return;
        }

        // A recreated screen keeps its file: the capture that is under way still returns to it, and
        // one that already returned is shown again.
        if (savedInstanceState != null) {
            absolutePathFile = savedInstanceState.getString("absolutePathFile");
            image_uri = savedInstanceState.getParcelable("image_uri");
            // The result is replayed with null data; this works because the handler reads only the
            // saved fields and never the intent.
            if (savedInstanceState.getBoolean("captured"))
                onActivityResult(IMAGE_CAPTURE_CODE, RESULT_OK, null);
            // Returning here keeps a recreated screen from starting a second capture over the
            // first.
            return;
        }

        openCamera();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("absolutePathFile", absolutePathFile);
        outState.putParcelable("image_uri", image_uri);
        // True only after onActivityResult has copied the file path, so a recreation during
        // capture does not replay the preview.
        outState.putBoolean("captured", !pathDocument.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ap_upload_expediente) {
            uploadExpediente();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result finishes the screen, whatever its request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_CAPTURE_CODE) {
                findViewById(R.id.pb_ap_loading).setVisibility(View.GONE);
                findViewById(R.id.pnl_ap_photo).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_ap_upload_expediente).setVisibility(View.VISIBLE);
                imgview.setImageURI(image_uri);
                // The path is copied only at this point, so an upload always refers to a file the
                // camera has already returned.
                pathDocument = absolutePathFile;
            }
        } else {
            finish();
        }
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Expediente");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera");
        image_uri = getOutputMediaFileUri_Nugat();
        if (absolutePathFile  == null){
            // When no path was recorded, the user sees a notice and the screen closes once it is
            // acknowledged, without starting the camera.
            Message.infoWithTaskCompleted(this, "No se pudo crear el archivo de imagen. Intente nuevamente", "¡Aviso!", ()-> {
                Log.e("Document","La captura de imágen no pudo crear el archivo.");
                this.finish();
            });
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to this URI instead of returning it
        // in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
    }

    /**
     * Records the file's absolute path as a side effect before returning its content URI, which is
     * the order openCamera relies on.
     */
    public Uri getOutputMediaFileUri_Nugat() {
        File outFile = this.getOutputMediaFile_Nugat();
        this.absolutePathFile  = outFile.getAbsolutePath();
        // The authority string must match the FileProvider authority the app declares, or
        // getUriForFile throws.
        return FileProvider.getUriForFile(this,
                this.getApplicationContext().getPackageName() + ".provider",
                outFile);
    }

    private File getOutputMediaFile_Nugat() {
        return this.getOutputFileLocal();
    }

    public static SimpleDateFormat getFechaFileName() {
        // A fresh formatter on each call, since SimpleDateFormat instances are not thread-safe;
        // the pattern yields 18 characters, 8 date digits, an underscore and 9 time digits
        // including milliseconds.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
    }

    /**
     * Returns null when the folder cannot be created or an exception occurs; otherwise returns a
     * file in app-private storage that does not exist on disk yet.
     */
    public File getOutputFileLocal() {
        File mediaFile = null;
        try {
            String mediaStorageDir = this.getApplicationContext().getFilesDir() + File.separator
                    + "photo";
            File mediaFolder = new File(mediaStorageDir);
            if (!mediaFolder.exists()) {
                if (!mediaFolder.mkdirs()) {
                    return null;
                }
            }
            String timeStamp = getFechaFileName().format(new Date());
            // A random UUID plus the millisecond timestamp gives a name of the form
            // "<uuid>_<timestamp>.jpg", so repeated captures do not overwrite each other.
            mediaFile = new File(mediaFolder.getPath()
                    + File.separator
                    + UUID.randomUUID().toString()
                    + "_" + timeStamp + ".jpg");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mediaFile;
    }

    private void setEvents() {
        this.findViewById(R.id.tv_ap_upload_expediente).setOnClickListener(this);
        imgview = this.findViewById(R.id.img_ap_photo);
    }

    private void uploadExpediente() {
        // show loading progress
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        // Not cancelable, so the user cannot act on the screen until the request ends.
        pDialog.setCancelable(false);
        pDialog.show();

        File file = new File(pathDocument);
        // The tag lets the request be cancelled through the networking library by the name
        // "uploadExpediente".
        AndroidNetworking.upload("https://loans-portal.example/Expediente/UploadExpedienteMobile")
            .addMultipartFile("Archivo", file)
            .addMultipartParameter("IdSolicitud", _idSolicitud)
            .addMultipartParameter("IdDocumento", _idDocumento)
            .addMultipartParameter("IdDocumentoCotejo", _idCotejo)
            .setTag("uploadExpediente")
            .setPriority(Priority.HIGH)
            .build()
            .setUploadProgressListener(new UploadProgressListener() {
                @Override
                public void onProgress(long bytesUploaded, long totalBytes) {
                }
            })
            .getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // Any JSON response counts as success, whatever it contains; the screen closes
                    // once the user acknowledges the message.
                    pDialog.dismissWithAnimation();
                    Log.i("Upload", "Exito!!");
                    Message.infoWithCallBack(DocumentPhotoActivity.this, "Notificación", "Se subio correctamente el documento.", new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request response) {
                            DocumentPhotoActivity.this.finish();
                        }
                    });
                }
                @Override
                public void onError(ANError error) {
                    // On failure the screen stays open with the same photo, so the user can press
                    // upload again.
                    pDialog.dismissWithAnimation();
                    Message.warning(DocumentPhotoActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                    Log.i("Upload", "Error!!");
                }
            });
    }

    /**
     * Reads the MediaStore DATA column of the first row returned for the URI; the finally block
     * closes the cursor whether the read succeeds or throws.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
