package com.otaliastudios.cameraview;

import java.io.File;

/**
 * A finished take of the camera stand-in (see CameraView).
 */
public class VideoResult {
    private final File file;

    VideoResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
