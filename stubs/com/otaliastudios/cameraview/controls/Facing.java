package com.otaliastudios.cameraview.controls;

/**
 * Camera facing of the camera stand-in (see com.otaliastudios.cameraview.CameraView).
 */
public enum Facing {
    BACK, FRONT
}
