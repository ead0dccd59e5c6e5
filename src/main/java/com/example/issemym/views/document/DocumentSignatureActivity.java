/*
 * Downloads a server-generated PDF for a request, shows it, and uploads that same file back as a
 * multipart request. onCreate reads the intent extras and uses IdTipoDocumento to choose the
 * endpoint and local file name. loadPdf then downloads the file into the app's root directory and
 * displays it in the PDFView. The upload button starts disabled and is enabled only when a
 * download completes, which is also when pathDocumentWithFirm is set. uploadExpediente sends that
 * path with the request, document and cotejo ids.
 */
package com.example.issemym.views.document;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.example.issemym.R;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.Request;
import com.example.issemym.utils.Utils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import org.json.JSONObject;

public class DocumentSignatureActivity extends AppCompatActivity implements View.OnClickListener {

    private String _idSolicitud = "";
    /**
     * Stays empty until a download completes; the upload reads it.
     */
    private String pathDocumentWithFirm = "";
    private String _idDocumento = "0";
    private String _idCotejo = "0";
    /**
     * Selects both the server endpoint and the saved file name in onCreate.
     */
    private String _idTipoDocumento = "";
    private PDFView pdfview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_signature);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        this.getSupportActionBar().setElevation(10);

        setEvents();

        Intent intent = getIntent();
        _idSolicitud = intent.getExtras().getString("IdSolicitud");
        _idDocumento = intent.getExtras().getString("IdDocumento");
        _idTipoDocumento = intent.getExtras().getString("IdTipoDocumento");
        _idCotejo = intent.getExtras().getString("IdCotejo");

        // Only the request id is checked; without it the screen closes before any download starts.
        if (_idSolicitud == null) {
            this.finish();
            return;
        }
        String page = "";
        String title = "";
        // For example, type "2" and request "57" give the endpoint getContratoFirmaMobile and the
        // file "Contrato_57.pdf"; for any other type both page and title stay empty.
        switch (_idTipoDocumento) {
            case "1":
                page = "getSolicitudFirmaMobile";
                title = "Solicitud_" + _idSolicitud + ".pdf";
                break;
            case "2":
                page = "getContratoFirmaMobile";
                title = "Contrato_" + _idSolicitud + ".pdf";
                break;
            case "3":
                page = "getPagareFirmaMobile";
                title = "Pagare_" + _idSolicitud + ".pdf";
                break;
        }
        this.loadPdf(page, title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ad_upload_expediente) {
            this.uploadExpediente();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void loadPdf(String parameterPage, String parameterTitle) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The PDF is saved in the directory that Utils.getRootDirPath returns, and the same
        // directory is used to rebuild the path when the download completes.
        final String pathPdf = Utils.getRootDirPath(getApplicationContext());

        // The download URL is the fixed base plus the chosen page, with the request id sent as the
        // "Solicitud" query parameter.
        AndroidNetworking.download("https://loans-portal.example/Expediente/" + parameterPage,
                pathPdf,
                parameterTitle
            )
            .addQueryParameter("Solicitud", _idSolicitud)
            .setTag("downloadDocument")
            .setPriority(Priority.MEDIUM)
            .build()
            .setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                }
            })
            .startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    Log.i("DESC", "EXITO");
                    // Enabling the button here ties the upload to a finished download.
                    findViewById(R.id.btn_ad_upload_expediente).setEnabled(true);
                    pDialog.dismissWithAnimation();
                    // This rebuilds the target path from the same directory and title passed to
                    // the download, so the upload sends exactly the file that was saved.
                    pathDocumentWithFirm = pathPdf + "/" + parameterTitle;
                    File file = new File(pathDocumentWithFirm);
                    // The viewer loads the file only if it exists on disk; the upload button is
                    // enabled either way.
                    if (file.exists()) {
                        pdfview.fromFile(file).enableAnnotationRendering(true).load();
                    }
                }
                @Override
                public void onError(ANError anError) {
                    Log.i("DESC", "ERROR");
                    // After a failed download the button stays disabled, so nothing can be
                    // uploaded.
                    pDialog.dismissWithAnimation();
                    Message.warning(DocumentSignatureActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                }
            });
    }

    private void setEvents() {
        this.findViewById(R.id.btn_ad_upload_expediente).setOnClickListener(this);
        // Disabled until loadPdf's download completes.
        this.findViewById(R.id.btn_ad_upload_expediente).setEnabled(false);
        this.pdfview = this.findViewById(R.id.pdf_document_signature);
    }

    private void uploadExpediente() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        pDialog.setCancelable(false);
        pDialog.show();

        // This is the file saved by loadPdf, which the button's enabled state guarantees has been
        // downloaded.
        File file = new File(pathDocumentWithFirm);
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
                    // Any JSON response counts as success, and the screen closes once the user
                    // acknowledges the message.
                    pDialog.dismissWithAnimation();
                    Log.i("Upload", "Exito!!");
                    Message.infoWithCallBack(DocumentSignatureActivity.this, "Notificación", "Se subio correctamente el documento.", new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request response) {
                            DocumentSignatureActivity.this.finish();
                        }
                    });
                }
                @Override
                public void onError(ANError error) {
                    // On failure the screen and the downloaded PDF remain, so the upload can be
                    // retried.
                    pDialog.dismissWithAnimation();
                    Message.warning(DocumentSignatureActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                    Log.i("Upload", "Error!!");
                }
            });
    }
}
