package com.otaliastudios.transcoder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the video transcoder (hardware codecs Robolectric lacks; the real library reports
 * success there with an empty output): off the main thread it writes the data source unchanged
 * into the output, then reports onTranscodeCompleted, or onTranscodeFailed, on the main thread.
 */
public final class Transcoder {

    private static final int SUCCESS_NOT_NEEDED = 1;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Transcoder");
        thread.setDaemon(true);
        return thread;
    });

    private Transcoder() { }

    public static Builder into(String outputPath) {
        return new Builder(outputPath);
    }

    public static final class Builder {
        private final String outputPath;
        private String source;
        private TranscoderListener listener;

        private Builder(String outputPath) {
            this.outputPath = outputPath;
        }

        public Builder addDataSource(String path) {
            source = path;
            return this;
        }

        public Builder setListener(TranscoderListener listener) {
            this.listener = listener;
            return this;
        }

        public Future<Void> transcode() {
            Handler mainThread = new Handler(Looper.getMainLooper());
            return EXECUTOR.submit(() -> {
                try {
                    Files.copy(new File(source).toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    mainThread.post(() -> {
                        listener.onTranscodeProgress(1.0);
                        listener.onTranscodeCompleted(SUCCESS_NOT_NEEDED);
                    });
                } catch (Exception e) {
                    mainThread.post(() -> listener.onTranscodeFailed(e));
                }
                return null;
            });
        }
    }
}
