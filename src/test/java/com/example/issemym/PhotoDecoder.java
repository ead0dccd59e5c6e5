package com.example.issemym;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Fills a gap of the host (Robolectric's default graphics on SDK 35): its image decoder lacks the
 * file-descriptor entry that ImageView uses for a content uri, such as a photo of a requirement;
 * the file is handed to the stream entry the host has. Named in robolectric.properties, so every
 * run of the host has it.
 */
@Implements(ImageDecoder.class)
public class PhotoDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source source) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
