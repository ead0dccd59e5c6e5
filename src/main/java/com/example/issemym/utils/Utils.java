package com.example.issemym.utils;

import android.content.Context;

public class Utils {

    /**
     * The folder for downloaded documents, signatures and videos: the app's private files folder,
     * which the FileProvider's paths cover.
     */
    public static String getRootDirPath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }
}
