package com.otaliastudios.transcoder;

/**
 * Events of the transcoder stand-in (see Transcoder), called on the main thread.
 */
public interface TranscoderListener {
    void onTranscodeProgress(double progress);

    void onTranscodeCompleted(int successCode);

    void onTranscodeCanceled();

    void onTranscodeFailed(Throwable exception);
}
