/*
 * Plays back the recorded video and lets the user either record again or submit it. Submitting
 * first transcodes the file at pathVideo into a second file. It then uploads the result as
 * multipart data together with the request, document and IdCotejo ids, behind a blocking progress
 * dialog. Each step starts from the previous step's callback: the confirm dialog, then transcoder
 * completion, then the upload response, which shows an info message before finishing. Re-recording
 * opens a new VideoActivity with the same ids and finishes this screen.
 */
package com.example.issemym.views.video;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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
import com.example.issemym.utils.Utils;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class VideoPreviewActivity
    extends AppCompatActivity
        implements View.OnClickListener {

    // region VARIABLES
    private VideoView       videoPreview;
    private MediaController mediaController;
    /**
     * Path of the recorded file from the path extra; it is used both for playback and as the
     * transcoder's source.
     */
    private String          pathVideo;
    /**
     * Overwritten in onCreate from the extras and forwarded unchanged on re-record; getString
     * gives null for a missing key.
     */
    private String _idSolicitud     = "";
    private String _idDocumento     = "0";
    private String _idCotejo        = "0";
    private String _idTipoDocumento = "";
    private String _speech          = "";
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(10);

        Intent intent = getIntent();

        pathVideo = intent.getExtras().getString("path");

        _idSolicitud    = intent.getExtras().getString("IdSolicitud");
        _idDocumento    = intent.getExtras().getString("IdDocumento");
        _idTipoDocumento = intent.getExtras().getString("IdTipoDocumento");
        _idCotejo       = intent.getExtras().getString("IdCotejo");
        _speech         =  intent.getExtras().getString("speech");

        // Both the request id and the path are required; if either is missing, the screen closes
        // before setEvents wires up playback.
        if (_idSolicitud == null) { finish(); return; }
        if (pathVideo == null) { finish(); return; }

        setEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_av_cancel:
                // Asks whether to record again: No just finishes this screen, and Yes opens a
                // fresh VideoActivity with the same ids and then finishes.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Notificación")
                        .setContentText("¿Desea grabar nuevamente el video?")
                        .setCancelText("No")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .setConfirmText("Si")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                // No path is passed back, because VideoActivity always records
                                // into its own fixed file.
                                Intent intent = new Intent(VideoPreviewActivity.this, VideoActivity.class);
                                intent.putExtra("IdSolicitud", _idSolicitud);
                                intent.putExtra("IdDocumento", _idDocumento);
                                intent.putExtra("IdTipoDocumento", _idTipoDocumento);
                                intent.putExtra("IdCotejo", _idCotejo);
                                intent.putExtra("speech", _speech);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
                break;
            case R.id.btn_av_confirm:
                // Asks before uploading; No only dismisses the dialog and leaves the preview
                // untouched.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Notificación")
                        .setContentText("¿Desea subir el video como expediente?")
                        .setCancelText("No")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmText("Si")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                // The buttons and preview are hidden while processing, so confirm
                                // cannot be pressed again during transcoding or upload.
                                findViewById(R.id.pnl_video_buttons).setVisibility(View.GONE);
                                findViewById(R.id.pnl_video_preview).setVisibility(View.GONE);
                                findViewById(R.id.pnl_video_process).setVisibility(View.VISIBLE);

                                // Output goes to a fixed name in the app root directory; the
                                // existence check below only logs and does not change the flow.
                                File fVideo = new File(Utils.getRootDirPath(getApplicationContext()), "videoCompress.mp4");
                                if (fVideo.exists())
                                {
                                    Log.i("VIDEO","EXISTE");
                                    Log.i("VIDEO",fVideo.getAbsolutePath());
                                    Log.i("VIDEO",fVideo.getPath());
                                }

                                // Only a completed transcode leads to the upload. A failure brings
                                // the buttons back with a message; progress and cancel callbacks
                                // change nothing on screen.
                                Transcoder.into(fVideo.getAbsolutePath())
                                        .addDataSource(pathVideo)
                                        .setListener(new TranscoderListener() {
                                            @Override
                                            public void onTranscodeProgress(double progress) {

                                            }

                                            @Override
                                            public void onTranscodeCompleted(int successCode) {

                                                findViewById(R.id.pnl_video_process).setVisibility(View.GONE);

                                                // The transcoded file, not the original recording,
                                                // is what gets uploaded.
                                                uploadExpediente(fVideo.getAbsolutePath());
                                            }

                                            @Override
                                            public void onTranscodeCanceled() {

                                            }

                                            @Override
                                            public void onTranscodeFailed(Throwable exception) {
                                                // Restores the preview as well as the buttons,
                                                // putting the screen back into its state before
                                                // confirm so the user can retry or re-record.
                                                findViewById(R.id.pnl_video_process).setVisibility(View.GONE);
                                                findViewById(R.id.pnl_video_buttons).setVisibility(View.VISIBLE);
                                                findViewById(R.id.pnl_video_preview).setVisibility(View.VISIBLE);
                                                Message.warning(VideoPreviewActivity.this, "Notificación", "No se pudo procesar el video, intente nuevamente.");
                                            }
                                        }).transcode();
                            }
                        }).show();
                break;
        }
    }

    private void setEvents()
    {
        findViewById(R.id.btn_av_confirm).setOnClickListener(this);
        findViewById(R.id.btn_av_cancel).setOnClickListener(this);

        videoPreview    = findViewById(R.id.video);
        mediaController = new MediaController(this);

        Uri uri = Uri.parse(pathVideo);
        videoPreview.setVideoURI(uri);

        videoPreview.setMediaController(mediaController);
        // Anchoring to the VideoView places the playback controls over it.
        mediaController.setAnchorView(videoPreview);
        // Playback starts on its own once the player is prepared, and setLooping(false) makes it
        // play through once.
        videoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(false);
                videoPreview.start();
            }
        });
    }

    /**
     * Shows a progress dialog and then sends resource as the multipart file field Archivo, with
     * the ids as text fields. The dialog is dismissed only in the response and error callbacks.
     */
    private void uploadExpediente(String resource)
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Espere un momento...");
        // Not cancellable, so back presses and outside taps cannot close the dialog while the
        // upload is in flight.
        pDialog.setCancelable(false);
        pDialog.show();

        File f = new File(resource);

        // A dedicated client with 300-second connect, read and write limits, so a slow upload can
        // run up to five minutes per phase before failing into onError.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        // IdCotejo is sent under the name IdDocumentoCotejo, and IdTipoDocumento and the speech
        // text are not sent. The callbacks below arrive asynchronously after the exchange.
        AndroidNetworking.upload("https://uploads.example/Expediente/UploadExpedienteMobile")
                .addMultipartFile("Archivo", f)
                .addMultipartParameter("IdSolicitud", _idSolicitud)
                .addMultipartParameter("IdDocumento", _idDocumento)
                .addMultipartParameter("IdDocumentoCotejo", _idCotejo)
                .setOkHttpClient(client)
                .setTag("uploadExpediente")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    // Progress is reported but not displayed, so the indeterminate dialog is the
                    // only feedback.
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {

                }}).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject result) {
                // Any JSON response counts as success, and the body is not inspected.
                pDialog.dismissWithAnimation();
                Log.i("Upload","Exito!!");

                // This screen finishes only when the message invokes its callback.
                Message.infoWithCallBack(VideoPreviewActivity.this, "Notificación", "Se subio correctamente el documento.", new BaseCallback<Request>() {
                    @Override
                    public void onResult(Request result) {
                        finish();
                    }
                });
            }
            @Override public void onError(ANError anError) {
                // Network and server errors both land here; anError's details are not shown to the
                // user, who sees only a generic warning.
                pDialog.dismissWithAnimation();
                Message.warning(VideoPreviewActivity.this, "Notificación", "Error de servicio, contacte con el administrador");
                Log.i("Upload","Error!!");
            }
        });
    }
}
