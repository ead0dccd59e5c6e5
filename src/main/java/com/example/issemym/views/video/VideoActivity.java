/*
 * Records a front-camera video of at most timeVideo milliseconds while the speech text scrolls on
 * screen and a per-second countdown runs. The recorded file is then handed to
 * VideoPreviewActivity. Request identifiers arrive as intent extras and are passed on unchanged.
 * Recording starts from the record button and ends either with the stop button or at the camera's
 * duration limit. In both cases the CameraListener's onVideoTaken hides the controls, opens the
 * preview and finishes this screen. Back is ignored while a recording is running.
 */
package com.example.issemym.views.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.issemym.R;
import com.example.issemym.utils.ScrollTextView;
import com.example.issemym.utils.Utils;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;

public class VideoActivity
        extends AppCompatActivity
            implements View.OnClickListener {

    // region VARAIABLES
    private CameraView camera;
    private TextView txtCounter;
    private ScrollTextView txtMessage;

    /**
     * These defaults are overwritten in onCreate by the matching extras, and Bundle.getString
     * returns null for a missing key.
     */
    private String _idSolicitud     = "";
    private String _idDocumento     = "0";
    private String _idCotejo        = "0";
    private String _idTipoDocumento = "";
    private String _speech          = "";
    /**
     * Maximum recording length in milliseconds. It is used both as the camera's duration limit and
     * as the countdown length, so the counter runs out when recording is cut off: 35000 is 35
     * seconds.
     */
    private int timeVideo           = 35000;
    /**
     * A new timer is created on each record press, and the stop branch uses it to cancel the
     * countdown.
     */
    private CountDownTimer contador = null;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        getSupportActionBar().setElevation(10);

        Intent intent = getIntent();

        _idSolicitud    = intent.getExtras().getString("IdSolicitud");
        _idDocumento    = intent.getExtras().getString("IdDocumento");
        _idTipoDocumento = intent.getExtras().getString("IdTipoDocumento");
        _idCotejo       = intent.getExtras().getString("IdCotejo");
        _speech         =  intent.getExtras().getString("speech");

        // Only the request id is checked. If it is missing, the activity finishes and returns
        // before setEvents, so the camera and listeners are never set up.
        if (_idSolicitud == null) { finish(); return; }

        setEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_av_record:

                // Presses are ignored in picture mode or while a capture is already running, so a
                // second tap cannot start another recording.
                if (camera.getMode() == Mode.PICTURE) { return; }
                if (camera.isTakingPicture() || camera.isTakingVideo()) { return; }

                // Record is swapped for stop before recording begins, so stop is the only
                // recording control on screen.
                findViewById(R.id.btn_av_record).setVisibility(View.GONE);
                findViewById(R.id.btn_av_stop).setVisibility(View.VISIBLE);

                // Writes to a fixed file name in the app root directory, so each recording
                // replaces the last; the second argument caps the duration at timeVideo.
                camera.takeVideo(new File(Utils.getRootDirPath(getApplicationContext()), "video.mp4"), timeVideo);

                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.startScroll();

                txtCounter.setVisibility(View.VISIBLE);
                // Ticks every 1000 ms using integer division, for example 34500 ms remaining gives
                // 34500 / 1000 = 34 on screen.
                contador = new CountDownTimer(timeVideo, 1000) {

                    public void onTick(long millisUntilFinished)
                    {
                        long segundosRestantes = millisUntilFinished / 1000;
                        txtCounter.setText(Long.toString(segundosRestantes));
                    }

                    public void onFinish()
                    {
                        txtCounter.setText("Completo");
                        txtCounter.setVisibility(View.GONE);
                    }
                }.start();
                break;

            case R.id.btn_av_stop:
                // Acts only while recording. stopVideo ends the capture, and the result then
                // arrives through onVideoTaken, which does the navigation.
                if (camera.isTakingVideo())
                {
                    camera.stopVideo();
                    contador.cancel();
                    findViewById(R.id.btn_av_record).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_av_stop).setVisibility(View.GONE);
                    txtCounter.setVisibility(View.GONE);

                    txtMessage.setVisibility(View.GONE);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back is swallowed during recording so the activity is not finished while the camera is
        // still writing the file.
        if (camera.isTakingVideo()) { return; }
        finish();
    }

    /**
     * Hides every recording control and the capture panel once a video has been delivered, just
     * before navigation.
     */
    private void eventFinishVideo()
    {
        findViewById(R.id.btn_av_record).setVisibility(View.GONE);
        findViewById(R.id.btn_av_stop).setVisibility(View.GONE);

        txtCounter.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);

        findViewById(R.id.pnl_video_capture).setVisibility(View.GONE);
    }

    private void setEvents()
    {
        findViewById(R.id.btn_av_record).setOnClickListener(this);
        findViewById(R.id.btn_av_stop).setOnClickListener(this);

        txtCounter = findViewById(R.id.txt_av_counter);
        txtMessage = findViewById(R.id.txt_av_message);
        txtMessage.setText(_speech);
        camera  = findViewById(R.id.camera);
        // Binding to the activity lifecycle lets the CameraView open and close the camera along
        // with the activity, without manual calls.
        camera.setLifecycleOwner(this);
        camera.addCameraListener(new CameraListener() {

            // Video
            @Override
            public void onVideoTaken(VideoResult result) {
                Log.i("Video", "onVideoTaken!");
                eventFinishVideo();

                Intent intent = new Intent(VideoActivity.this, VideoPreviewActivity.class);
                // The preview gets the file's absolute path plus every id and the speech text,
                // because it finishes immediately when IdSolicitud or path is missing.
                intent.putExtra("path", result.getFile().getAbsolutePath());
                intent.putExtra("IdSolicitud", _idSolicitud);
                intent.putExtra("IdDocumento", _idDocumento);
                intent.putExtra("IdTipoDocumento", _idTipoDocumento);
                intent.putExtra("IdCotejo", _idCotejo);
                intent.putExtra("speech", _speech);
                startActivity(intent);
                // Finishing here leaves only the preview on the stack; re-recording from the
                // preview starts a fresh VideoActivity.
                finish();
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                Log.i("Video", "onVideoRecordingStart!");
            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                Log.i("Video", "onVideoRecordingEnd!");
            }
        });

        // Video mode is required because onClick ignores record presses in picture mode.
        camera.setMode(Mode.VIDEO);
        camera.setFacing(Facing.FRONT);
    }
}
