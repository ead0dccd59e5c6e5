package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera view (a camera device Robolectric lacks; the real library finds no camera
 * there): it records no frames. A take runs from takeVideo until stopVideo or the duration limit,
 * then writes a record of the take (facing and length) into the file given and reports
 * onVideoRecordingEnd and onVideoTaken with that file.
 */
public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable limitReached = this::stopVideo;
    private Mode mode = Mode.PICTURE;
    private Facing facing = Facing.BACK;
    private File videoFile;
    private long startedAt;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A real camera opens and closes with the owner's lifecycle; this one has nothing to open.
     */
    public void setLifecycleOwner(LifecycleOwner owner) { }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public boolean isTakingPicture() {
        return false;
    }

    public boolean isTakingVideo() {
        return videoFile != null;
    }

    public void takeVideo(File file, int durationLimit) {
        if (mode != Mode.VIDEO) {
            throw new IllegalStateException("Videos can only be taken in Mode.VIDEO.");
        }
        videoFile = file;
        startedAt = SystemClock.uptimeMillis();
        for (CameraListener listener : listeners) {
            listener.onVideoRecordingStart();
        }
        handler.postDelayed(limitReached, durationLimit);
    }

    public void stopVideo() {
        if (videoFile == null) {
            return;
        }
        handler.removeCallbacks(limitReached);
        File file = videoFile;
        videoFile = null;
        String take = "take facing=" + facing + " length=" + (SystemClock.uptimeMillis() - startedAt) + "ms\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(take.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the video file " + file, e);
        }
        for (CameraListener listener : listeners) {
            listener.onVideoRecordingEnd();
        }
        handler.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onVideoTaken(new VideoResult(file));
            }
        });
    }
}
