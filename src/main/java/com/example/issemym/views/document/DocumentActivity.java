/*
 * Drives the document screen for a request: the user enters a request number and key, the search
 * posts them to the backend, and the reply fills _idSolicitud, _idProducto and the list of
 * documents already on file, which every later step reads. Each document button sets _idDocumento
 * and, for the four main documents, _idTipoDocumento. It then downloads a PDF into the embedded
 * viewer, fetches speech data for the video screen, or opens the photo capture screen for a
 * requirement. The signature, video and photo screens receive the ids held in these fields, so a
 * search must succeed before those buttons act on a real request. onResume repeats the search
 * whenever both fields hold text, which refreshes the check marks after a child screen returns.
 */
package com.example.issemym.views.document;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.example.issemym.R;
import com.example.issemym.common.BaseCallback;
import com.example.issemym.helpers.message.Message;
import com.example.issemym.models.requests.MobileDocumentModel;
import com.example.issemym.models.requests.MobileModel;
import com.example.issemym.models.requests.Request;
import com.example.issemym.utils.Utils;
import com.example.issemym.views.signature.SignatureActivity;
import com.example.issemym.views.video.VideoActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One activity handles every button itself through onClick, including the buttons inside the
 * requirements dialog, which get this listener when that dialog is built.
 */
public class DocumentActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Viewer inside pnl_show_pdf; bound in setEvents and filled in downloadDocument once a file is
     * on disk.
     */
    private PDFView pdfview;
    /**
     * Request id as text, set from the search reply; it goes as a query parameter on downloads and
     * as an extra to child screens. Empty until a search succeeds.
     */
    private String _idSolicitud = "";
    /**
     * Product from the search reply. 2 hides five document buttons; 7 picks the second id of every
     * document pair in onClick and isCompletoDocuments.
     */
    private int _idProducto = 0;
    /**
     * Document id as text, set by the last document button pressed; setCotejo parses it, and every
     * assignment in this class is a string of digits.
     */
    private String _idDocumento = "0";
    /**
     * Cotejo id as text for the current _idDocumento, recomputed by setCotejo before each child
     * screen starts; "0" when no matching document is on file.
     */
    private String _idCotejo = "0";
    /**
     * Set only by the solicitud, contrato, pagaré and video buttons and passed on to the signature
     * and video screens.
     */
    private String _idTipoDocumento = "";

    /**
     * Documents already on file for the request, replaced on each search; isUploadDocument,
     * setCotejo and isCompletoDocuments search it by IdDocumento.
     */
    private List<MobileDocumentModel> _documents = new ArrayList<>();
    /**
     * Requirements dialog; captureRequisitos dismisses it before opening the photo screen. Only
     * the requirements button builds it, and that is also the only place the requirement buttons
     * get their listener, so it is set whenever captureRequisitos runs.
     */
    private SweetAlertDialog modalDocument = null;
    /**
     * Path of the last downloaded PDF that existed on disk; the share button sends this file.
     */
    String pathPdfShared = "";

    /**
     * Sets up the custom action bar, copies the Solicitud and CveIssemyn extras into the two
     * search fields when present, and wires the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the title and home
        // icon are hidden and only custom_action_bar shows.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(10f);

        // The extras prefill the search so that onResume can run it without user input.
        Intent intent = getIntent();
        if (intent.getExtras() != null){
            ((EditText)findViewById(R.id.txt_ad_solicitud)).setText(intent.getExtras().getString("Solicitud"));
            ((EditText)findViewById(R.id.txt_ad_clave_issemym)).setText(intent.getExtras().getString("CveIssemyn"));
        }
        // setEvents must run here, before onResume, because onResume triggers btn_ad_search
        // through performClick, which needs the listener registered.
        setEvents();
    }

    /**
     * Runs the search whenever both fields hold text, on first start with extras and on return
     * from the signature, video or photo screens, so the check marks reflect documents uploaded
     * there.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (!((EditText) findViewById(R.id.txt_ad_solicitud)).getText().toString().equals("") &&
                !((EditText) findViewById(R.id.txt_ad_clave_issemym)).getText().toString().equals("")) {
            // performClick goes through onClick, so the same validation, progress dialog and
            // request apply as for a manual tap.
            findViewById(R.id.btn_ad_search).performClick();
        }
    }

    /**
     * Back steps out of the PDF view first, then asks before leaving the document panel, and
     * otherwise finishes at once.
     */
    @Override
    public void onBackPressed() {
        // While a PDF is shown, back returns to the search panel and hides the share button
        // instead of leaving.
        if (findViewById(R.id.pnl_show_pdf).getVisibility() == View.VISIBLE){
            findViewById(R.id.pnl_buscador).setVisibility(View.VISIBLE);
            findViewById(R.id.pnl_show_pdf).setVisibility(View.GONE);
            findViewById(R.id.btn_shared_file).setVisibility(View.GONE);
        }
        else if (findViewById(R.id.pnl_ad_document).getVisibility() == View.VISIBLE) {
            // Once a search has shown pnl_ad_document, leaving needs confirmation; "No" only
            // closes the dialog.
            new SweetAlertDialog(DocumentActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Notificación")
                    .setContentText("¿Desea salir del proceso de carga de documentos?")
                    .setCancelText("No")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmText("Si")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        }
        else
            finish();
    }

    /**
     * Single dispatcher for all buttons of the screen and of the requirements dialog; each
     * document case sets the ids first, before downloading or opening a screen that reads them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ad_search: {
                // Both fields must be non-empty; otherwise only a warning is shown and no request
                // is made.
                if (!((EditText)findViewById(R.id.txt_ad_solicitud)).getText().toString().equals("") &&
                        !((EditText)findViewById(R.id.txt_ad_clave_issemym)).getText().toString().equals("")) {
                    final SweetAlertDialog pDialog = new SweetAlertDialog(DocumentActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Espere un momento...");
                    // The progress dialog cannot be cancelled, so it stays until onResponse or
                    // onError dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();

                    /**
                     *
                     * Preparar la información para enviar al servicio
                     * */
                    RequestDocument models = new RequestDocument();
                    // Values are read as typed, without trimming, so a field of spaces passes the
                    // empty check above.
                    models.Solicitud = ((EditText)findViewById(R.id.txt_ad_solicitud)).getText().toString();
                    models.CveIssemyn = ((EditText)findViewById(R.id.txt_ad_clave_issemym)).getText().toString();

                    final JSONObject json;
                    try {
                        // Gson serializes the public fields of RequestDocument into a JSON string
                        // with Solicitud and CveIssemyn keys, which JSONObject then parses for
                        // addJSONObjectBody.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                        String body = gson.toJson(models);

                        json = new JSONObject(body);
                    }
                    catch (Exception ex) {
                        // On a serialization failure the method returns without sending the
                        // request.
                        return;
                    }

                    /**
                     *
                     * Consumir el servicio que realiza la validación de la información
                     * */
                    AndroidNetworking.post("https://backend.example/Expediente/validaSolicitudMobile")
                            .addPathParameter("controller", "Expediente")
                            .addJSONObjectBody(json)
                            .setPriority(Priority.HIGH)
                            .build()

                            .getAsObject(MobileModel.class, new ParsedRequestListener<MobileModel>() {
                                @Override
                                public void onResponse(MobileModel modelResult) {
                                    pDialog.dismissWithAnimation();
                                    // When isVallid is false the server's Message is shown and the
                                    // previous panels and _documents stay unchanged.
                                    if (modelResult.isVallid){
                                        findViewById(R.id.pnl_ad_document).setVisibility(View.VISIBLE);

                                        ((TextView)(findViewById(R.id.txt_ad_nombre_completo))).setText(modelResult.NombreCompleto);
                                        // IdSolicitud comes back as an int and is kept as text,
                                        // e.g. 123 becomes "123", the form used for the extras and
                                        // the query parameter.
                                        _idSolicitud = Integer.toString(modelResult.IdSolicitud);
                                        _idProducto = modelResult.IdProducto;
                                        // Product 2 hides the five document buttons; any other
                                        // product shows them again, because an earlier search with
                                        // product 2 may have hidden them.
                                        if (_idProducto == 2){
                                            findViewById(R.id.btn_ad_solicitud).setVisibility(View.GONE);
                                            findViewById(R.id.btn_ad_contrato).setVisibility(View.GONE);
                                            findViewById(R.id.btn_ad_pagare).setVisibility(View.GONE);
                                            findViewById(R.id.btn_ad_video).setVisibility(View.GONE);
                                            findViewById(R.id.btn_ad_requirements).setVisibility(View.GONE);
                                        }
                                        else{
                                            findViewById(R.id.btn_ad_solicitud).setVisibility(View.VISIBLE);
                                            findViewById(R.id.btn_ad_contrato).setVisibility(View.VISIBLE);
                                            findViewById(R.id.btn_ad_pagare).setVisibility(View.VISIBLE);
                                            findViewById(R.id.btn_ad_video).setVisibility(View.VISIBLE);
                                            findViewById(R.id.btn_ad_requirements).setVisibility(View.VISIBLE);
                                        }

                                        //configuración para el icono check
                                        updateStatusExpedientes(modelResult.Documentos);
                                    }
                                    else
                                        Message.warning(DocumentActivity.this, "Notificación", modelResult.Message);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    pDialog.dismissWithAnimation();
                                    Message.warning(DocumentActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                                }
                            });
                }
                else{
                    Message.warning(DocumentActivity.this, "Notificación", "Debe completar No Solicitud y Clave Issemym.");
                }
                break;
            }
            // Returns to the search panel, then opens the signature screen for the document last
            // downloaded; _idDocumento and _idTipoDocumento still hold the values set by its
            // button.
            case R.id.btn_ad_firma: {
                findViewById(R.id.pnl_buscador).setVisibility(View.VISIBLE);
                findViewById(R.id.pnl_show_pdf).setVisibility(View.GONE);
                findViewById(R.id.btn_ad_firma).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_shared_file).setVisibility(View.GONE);

                // setCotejo runs after _idDocumento is final and before the extras are built, so
                // IdCotejo belongs to the document being signed.
                setCotejo();
                Intent intent = new Intent(DocumentActivity.this, SignatureActivity.class);
                intent.putExtra("IdSolicitud", _idSolicitud);
                intent.putExtra("IdDocumento", _idDocumento);
                intent.putExtra("IdTipoDocumento", _idTipoDocumento);
                intent.putExtra("IdCotejo", _idCotejo);
                startActivity(intent);
                break;
            }
            case R.id.btn_ad_solicitud: {
                // Product 7 uses id 30, any other 12; isUploadDocument below checks both ids, so a
                // file under either counts as on file.
                _idDocumento = _idProducto == 7? "30": "12";
                _idTipoDocumento = "1";
                // File name from the request id, e.g. _idSolicitud "123" gives
                // "Solicitud_123.pdf"; the signed and unsigned downloads use this same name.
                final String nameFileSolicitud = "Solicitud_" + _idSolicitud + ".pdf";
                boolean isValid = (isUploadDocument(12) || isUploadDocument(30));
                // With the document on file the user chooses: the first callback fetches the
                // signed version, which shows the share button, the second the unsigned one, which
                // shows the signature button.
                if (isValid){//preguntar si se descarga el documento firmado
                    Message.infoWithCallBackTwo(DocumentActivity.this, "Notificación", "¿Desea descargar la solicitud?", new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request request) {
                            downloadDocument("getSolicitudFirmaMobile", nameFileSolicitud, true);
                        }
                    }, new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request request) {
                            downloadDocument("getSolicitudMobile", nameFileSolicitud, false);
                        }
                    });
                }
                else {
                    //descargar documento sin firma
                    downloadDocument("getSolicitudMobile", nameFileSolicitud, false);
                }
                break;
            }
            case R.id.btn_ad_contrato:{
                // Same flow as the solicitud case, with id 39 for product 7, otherwise 16, and
                // type "2".
                _idDocumento = _idProducto == 7? "39": "16";
                _idTipoDocumento = "2";
                final String nameFileContrato = "Contrato_" + _idSolicitud + ".pdf";
                boolean isValid = (isUploadDocument(16) || isUploadDocument(39));
                if (isValid){//preguntar si se descarga el documento firmado
                    Message.infoWithCallBackTwo(DocumentActivity.this, "Notificación", "¿Desea descargar el contrato?", new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request request) {
                            downloadDocument("getContratoFirmaMobile", nameFileContrato, true);
                        }
                    }, new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request request) {
                            downloadDocument("getContratoMobile", nameFileContrato, false);
                        }
                    });
                }
                else {
                    //descargar documento sin firma
                    downloadDocument("getContratoMobile", nameFileContrato, false);
                }
                break;
            }
            case R.id.btn_ad_pagare:{
                // Same flow again, with id 40 for product 7, otherwise 17, and type "3".
                _idDocumento = _idProducto == 7? "40": "17";
                _idTipoDocumento = "3";
                final String nameFilePagare = "Pagare_" + _idSolicitud + ".pdf";
                boolean isValid = (isUploadDocument(17) || isUploadDocument(40));
                if (isValid){//preguntar si se descarga el documento firmado
                    Message.infoWithCallBackTwo(DocumentActivity.this, "Notificación", "¿Desea descargar el pagaré?", new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request request) {
                            downloadDocument("getPagareFirmaMobile", nameFilePagare, true);
                        }
                    }, new BaseCallback<Request>() {
                        @Override
                        public void onResult(Request request) {
                            downloadDocument("getPagareMobile", nameFilePagare, false);
                        }
                    });
                }
                else {
                    //descargar documento sin firma
                    downloadDocument("getPagareMobile", nameFilePagare, false);
                }
                break;
            }
            case R.id.btn_ad_video: {
                // The video document takes id 41 or 27 and type "4"; getDataSpeechVideo then
                // fetches the text the video screen needs.
                _idDocumento = _idProducto == 7? "41": "27";
                _idTipoDocumento = "4";
                getDataSpeechVideo();
                break;
            }
            case R.id.btn_ad_requirements:{
                //capturar requisitos
                View viewGroupRequirements = getLayoutInflater().inflate(R.layout.requirements_option, null);
                // The requirement buttons live in a freshly inflated view, so their listener and
                // check icons are set each time the dialog opens, from the _documents of the last
                // search.
                viewGroupRequirements.findViewById(R.id.btn_ad_ine).setOnClickListener(this);
                // Each requirement gets a check when either of its two ids is on file, e.g. 11 or
                // 31 for the INE FRONTAL button.
                if (isUploadDocument(11) || isUploadDocument(31))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_ine)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_ine_posterior).setOnClickListener(this);
                if (isUploadDocument(28) || isUploadDocument(32))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_ine_posterior)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_curp).setOnClickListener(this);
                if (isUploadDocument(3) || isUploadDocument(33))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_curp)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_estado_de_cuenta).setOnClickListener(this);
                if (isUploadDocument(15) || isUploadDocument(34))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_estado_de_cuenta)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_comprobante_pago_one).setOnClickListener(this);
                if (isUploadDocument(8) || isUploadDocument(35))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_comprobante_pago_one)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_comprobante_pago_two).setOnClickListener(this);
                if (isUploadDocument(13) || isUploadDocument(36))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_comprobante_pago_two)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_comprobante_pago_three).setOnClickListener(this);
                if (isUploadDocument(14) || isUploadDocument(37))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_comprobante_pago_three)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                viewGroupRequirements.findViewById(R.id.btn_ad_constancia).setOnClickListener(this);
                if (isUploadDocument(10) || isUploadDocument(38))
                    ((ImageButton)viewGroupRequirements.findViewById(R.id.btn_ad_constancia)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                // Kept in a field so captureRequisitos can close it when a requirement is picked.
                modalDocument =
                        new SweetAlertDialog(DocumentActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                                .setCustomImage(R.drawable.ic_insert_drive_file_black_24dp)
                                .setCustomView(viewGroupRequirements)
                                .setConfirmText("Aceptar")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                modalDocument.show();
                break;
            }
            // Each requirement button sets the id for the current product and opens the photo
            // screen with a fixed title; _idTipoDocumento is left as it was.
            case R.id.btn_ad_ine: {
                _idDocumento = _idProducto == 7? "31": "11";
                captureRequisitos("INE FRONTAL");
                break;
            }
            case R.id.btn_ad_ine_posterior: {
                _idDocumento = _idProducto == 7? "32": "28";
                captureRequisitos("INE POSTERIOR");
                break;
            }
            case R.id.btn_ad_curp:{
                _idDocumento = _idProducto == 7? "33": "3";
                captureRequisitos("CURP");
                break;
            }
            case R.id.btn_ad_estado_de_cuenta: {
                _idDocumento = _idProducto == 7? "34": "15";
                captureRequisitos("ESTADO DE CUENTA");
                break;
            }
            case R.id.btn_ad_comprobante_pago_one: {
                _idDocumento = _idProducto == 7? "35": "8";
                captureRequisitos("COMPROBANTE DE PAGO 1");
                break;
            }
            case R.id.btn_ad_comprobante_pago_two: {
                _idDocumento = _idProducto == 7? "36": "13";
                captureRequisitos("COMPROBANTE DE PAGO 2");
                break;
            }
            case R.id.btn_ad_comprobante_pago_three: {
                _idDocumento = _idProducto == 7? "37": "14";
                captureRequisitos("ULTIMO COMPROBANTE DE PAGO");
                break;
            }
            case R.id.btn_ad_constancia: {
                _idDocumento = _idProducto == 7? "38": "10";
                captureRequisitos("CONSTANCIA");
                break;
            }
            // Shares the file at pathPdfShared; the button is shown only after a signed download,
            // which also sets that path when the file exists.
            case R.id.btn_shared_file:{
                File file = new File(pathPdfShared);

                Intent intent = new Intent(Intent.ACTION_SEND);
                // FileProvider maps the file to a content uri under the given authority, which
                // must be a provider declared by the app that covers this path, or getUriForFile
                // throws.
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.softpoint.issemym.provider" , file), "application/pdf");
                // The receiving app reads the PDF from the stream extra, through the granted uri.
                intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
                // Without the read grant the receiving app could not open the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    // Catches the case where no installed app accepts ACTION_SEND for
                    // application/pdf.
                    Toast.makeText(this, "No Application for pdf view", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Sets a check icon on each top-level button whose document is on file and clears it on the
     * others, then sets the requirements icon to check or upload by completeness. A null list
     * leaves the icons as they are and empties _documents.
     */
    private void updateStatusExpedientes(List<MobileDocumentModel> models){
        if (models != null) {
            Drawable iconCheck = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
            Drawable iconVideo = getResources().getDrawable(R.drawable.ic_videocam_black_24dp);
            Drawable iconPdf = getResources().getDrawable(R.drawable.ic_insert_drive_file_black_24dp);
            Drawable iconRequirements = getResources().getDrawable(R.drawable.ic_filter_frames_black_24dp);
            Drawable iconUpload = getResources().getDrawable(R.drawable.ic_file_upload_black_24dp);

            // A document of an earlier search keeps no check mark here.
            ((TextView) (findViewById(R.id.btn_ad_solicitud))).setCompoundDrawablesWithIntrinsicBounds(iconPdf, null, null, null);
            ((TextView) (findViewById(R.id.btn_ad_contrato))).setCompoundDrawablesWithIntrinsicBounds(iconPdf, null, null, null);
            ((TextView) (findViewById(R.id.btn_ad_pagare))).setCompoundDrawablesWithIntrinsicBounds(iconPdf, null, null, null);
            ((TextView) (findViewById(R.id.btn_ad_video))).setCompoundDrawablesWithIntrinsicBounds(iconVideo, null, null, null);
            // A document matching none of the cases changes no icon; both ids of a pair, such as
            // 12 and 30, set the same button.
            for(MobileDocumentModel model: models) {
                switch (model.IdDocumento) {
                    case 12:
                    case 30:
                        ((TextView) (findViewById(R.id.btn_ad_solicitud))).setCompoundDrawablesWithIntrinsicBounds(iconPdf, null, iconCheck, null);
                        break;
                    case 16:
                    case 39:
                        ((TextView) (findViewById(R.id.btn_ad_contrato))).setCompoundDrawablesWithIntrinsicBounds(iconPdf, null, iconCheck, null);
                        break;
                    case 17:
                    case 40:
                        ((TextView) (findViewById(R.id.btn_ad_pagare))).setCompoundDrawablesWithIntrinsicBounds(iconPdf, null, iconCheck, null);
                        break;
                    case 27:
                    case 41:
                        ((TextView) (findViewById(R.id.btn_ad_video))).setCompoundDrawablesWithIntrinsicBounds(iconVideo, null, iconCheck, null);
                        break;
                }
            }
            // _documents is replaced before isCompletoDocuments, which reads it, so completeness
            // is judged on this reply and not the previous one.
            this._documents = models;
            if (isCompletoDocuments()){
                ((TextView) (findViewById(R.id.btn_ad_requirements))).setCompoundDrawablesWithIntrinsicBounds(iconRequirements, null, iconCheck, null);
            }
            else{
                ((TextView) (findViewById(R.id.btn_ad_requirements))).setCompoundDrawablesWithIntrinsicBounds(iconRequirements, null, iconUpload, null);
            }
        }
        else{
            // With no list every later lookup finds nothing on file, so no check appears in the
            // requirements dialog and setCotejo yields "0".
            _documents = new ArrayList<>();
        }
    }

    /**
     *
     * Obtener el id de cotejo
     * */
    private void setCotejo(){
        // Reset first so a document with no match yields "0" rather than the id from a previous
        // lookup.
        _idCotejo = "0";
        for(MobileDocumentModel model: _documents){
            // Only the exact id in _idDocumento matches, e.g. with product 7 and the solicitud
            // button only 30, not 12.
            if (model.IdDocumento == Integer.parseInt(_idDocumento)){
                _idCotejo = Integer.toString(model.IdCotejo);
                break;
            }
        }
    }

    /**
     *
     * Indicar si ya se cargo el documento
     * */
    private boolean isUploadDocument(int idDocumento){
        // Linear search over _documents; false on an empty list or an id not present.
        boolean result = false;
        for(MobileDocumentModel model: _documents){
            if (model.IdDocumento == idDocumento){
                result = true;
                break;
            }

        }
        return result;
    }

    /**
     *
     * Si se completaron todos los documentos
     * */
    private boolean isCompletoDocuments(){
        boolean result = false;
        int[] docs;

        // Product 7 checks the second id of each pair, any other the first; the ids of the INE
        // POSTERIOR and CONSTANCIA requirements are in neither list.
        if (_idProducto == 7){
            docs = new int[]{31, 33, 34, 35,36, 37};
        }
        else{
            docs = new int[]{11, 3, 15, 8, 13, 14};
        }

        // Every id must be found: result is reset for each and the loop stops at the first miss.
        // E.g. with 11, 3, 15, 8 and 13 on file, the search for 14 fails and the method returns
        // false.
        for(int doc: docs){
            result = false;
            for (MobileDocumentModel item: _documents){
                if (item.IdDocumento == doc){
                    result = true;
                    break;
                }
            }

            if (!result)
                break;
        }

        return result;
    }

    /**
     * Opens the photo capture screen for the requirement whose id the calling case just set; only
     * the requirement buttons call it, and they exist only in the dialog held by modalDocument.
     */
    private void captureRequisitos(String title){
        if (modalDocument.isShowing())
            modalDocument.dismissWithAnimation();

        // Cotejo is looked up for the id just chosen, before the extras are built.
        setCotejo();
        Intent intent = new Intent(DocumentActivity.this, DocumentPhotoActivity.class);
        intent.putExtra("IdSolicitud", _idSolicitud);
        intent.putExtra("IdDocumento", _idDocumento);
        intent.putExtra("IdCotejo", _idCotejo);
        intent.putExtra("Title", title);
        startActivity(intent);
    }

    /**
     * Downloads the PDF that the endpoint named by accion returns for _idSolicitud, then shows it;
     * isDownloadFirma picks whether the signature or the share button appears.
     */
    private void downloadDocument(String accion, final String nameFile, final boolean isDownloadFirma){
        final SweetAlertDialog pDialog = new SweetAlertDialog(DocumentActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        pDialog.setCancelable(false);
        pDialog.show();

        // The same directory is used again to build the file path after download, so both paths
        // agree.
        final String pathPdf = Utils.getRootDirPath(getApplicationContext());

        AndroidNetworking.download("https://backend.example/Expediente/" + accion, pathPdf, nameFile)
                .addQueryParameter("Solicitud", _idSolicitud)
                .setTag("downloadDocument")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    // Progress updates are ignored; only the indefinite progress dialog is shown.
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {

                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Switches from the search panel to the PDF panel before loading the file.
                        pDialog.dismissWithAnimation();

                        Log.i("DESC", "EXITO");
                        findViewById(R.id.pnl_buscador).setVisibility(View.GONE);
                        findViewById(R.id.pnl_show_pdf).setVisibility(View.VISIBLE);
                        // A signed file can be shared but is not offered for signing; an unsigned
                        // one offers signing and no sharing.
                        if (isDownloadFirma){
                            findViewById(R.id.btn_ad_firma).setVisibility(View.GONE);
                            findViewById(R.id.btn_shared_file).setVisibility(View.VISIBLE);
                        }
                        else {
                            findViewById(R.id.btn_ad_firma).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_shared_file).setVisibility(View.GONE);
                        }

                        // The path is rebuilt from the same directory and name passed to download,
                        // e.g. the directory plus "/Contrato_123.pdf".
                        File file = new File(pathPdf + "/" + nameFile);
                        // If the file is missing, the panel is still shown but nothing loads and
                        // pathPdfShared keeps its previous value.
                        if (file.exists()){
                            pdfview.fromFile(file)
                                    .enableAnnotationRendering(true)
                                    .load();

                            // Stored only after the existence check, so sharing points at a file
                            // that was on disk when it was loaded.
                            pathPdfShared = pathPdf + "/" + nameFile;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the panels stay as they were and only a warning appears.
                        pDialog.dismissWithAnimation();
                        Message.warning(DocumentActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                    }
                });
    }

    /**
     * UI
     */

    private void setEvents(){
        // Only the buttons of the activity layout are registered here; the requirement buttons get
        // their listener when the requirements dialog is built.
        findViewById(R.id.btn_ad_search).setOnClickListener(this);
        findViewById(R.id.btn_ad_firma).setOnClickListener(this);
        findViewById(R.id.btn_ad_solicitud).setOnClickListener(this);
        findViewById(R.id.btn_ad_contrato).setOnClickListener(this);
        findViewById(R.id.btn_ad_pagare).setOnClickListener(this);
        findViewById(R.id.btn_ad_video).setOnClickListener(this);
        findViewById(R.id.btn_ad_requirements).setOnClickListener(this);
        findViewById(R.id.btn_shared_file).setOnClickListener(this);

        // downloadDocument uses pdfview on completion, so it must be bound here at creation.
        pdfview = findViewById(R.id.pdf_document);
    }

    /**
     *
     * Datos de la solicitud que se envían al servicio
     * */
    public class RequestDocument{
        /**
         * Gson writes these field names as the JSON keys of the request body; getDataSpeechVideo
         * sets only Solicitud and sends CveIssemyn as an empty string.
         */
        public String Solicitud = "";
        public String CveIssemyn = "";
    }

    /**
     * Posts the request id and, on a valid reply, builds the text to read from the name, amount,
     * term, place and date in the reply, then opens the video screen with it and the current ids.
     */
    private void getDataSpeechVideo(){
        // Cotejo is computed first, from the _idDocumento the video case has just set.
        setCotejo();
        /**
         *
         * Preparar la información para enviar al servicio
         * */
        final SweetAlertDialog pDialog = new SweetAlertDialog(DocumentActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestDocument models = new RequestDocument();
        // Here Solicitud carries the id from the search reply, not the number typed into the
        // search field.
        models.Solicitud = _idSolicitud;

        final JSONObject json;
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            String body = gson.toJson(models);

            json = new JSONObject(body);
        }
        catch (Exception ex) {
            return;
        }

        AndroidNetworking.post("https://backend.example/Expediente" + "/getDataSpeechVideoMobile")
                .addPathParameter("controller", "Expediente")
                .addJSONObjectBody(json)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(MobileModel.class, new ParsedRequestListener<MobileModel>() {
                    @Override
                    public void onResponse(MobileModel modelResult) {
                        pDialog.dismissWithAnimation();
                        if (modelResult.isVallid){
                            // Reply values are concatenated as the server sends them, e.g. a Plazo
                            // of 24 yields "en 24 pagos quincenales"; the leading spaces are part
                            // of the text passed as the speech extra.
                            String speech = "              Por medio del presente pagaré, yo " + modelResult.NombreCompleto + ", me comprometo a pagar la " +
                                            "cantidad de " + modelResult.MontoCredito + " pesos moneda nacional, a la orden del Instituto de Seguridad Social " +
                                            "del Estado de México y Municipios, en " + modelResult.Plazo + " pagos quincenales, iguales y sucesivos, " +
                                            modelResult.LugarCaptura + ", a " + modelResult.FechaSolicitud + "."
                            ;

                            Intent intent = new Intent(DocumentActivity.this, VideoActivity.class);
                            intent.putExtra("IdSolicitud", _idSolicitud);
                            intent.putExtra("IdDocumento", _idDocumento);
                            intent.putExtra("IdTipoDocumento", _idTipoDocumento);
                            intent.putExtra("IdCotejo", _idCotejo);
                            intent.putExtra("speech", speech);
                            startActivity(intent);

                        }
                        else
                            Message.warning(DocumentActivity.this, "Notificación", modelResult.Message);
                    }

                    // A service error dismisses the dialog, shows a warning and opens no screen.
                    @Override
                    public void onError(ANError anError) {
                        pDialog.dismissWithAnimation();
                        Message.warning(DocumentActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                    }
                });

    }

}
