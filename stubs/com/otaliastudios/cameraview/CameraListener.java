package com.otaliastudios.cameraview;

/**
 * Events of the camera stand-in (see CameraView), called on the main thread.
 */
public abstract class CameraListener {
    public void onVideoTaken(VideoResult result) { }

    public void onVideoRecordingStart() { }

    public void onVideoRecordingEnd() { }
}
