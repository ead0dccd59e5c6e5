package com.otaliastudios.cameraview.controls;

/**
 * Capture mode of the camera stand-in (see com.otaliastudios.cameraview.CameraView).
 */
public enum Mode {
    PICTURE, VIDEO
}
