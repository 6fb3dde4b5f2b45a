package com.google.android.play.core.splitinstall;

/**
 * Hears how a split ingestion ended.
 */
public interface IngestCallback {
    /**
     * Called once, after every split has been copied and recorded.
     */
    void onComplete();

    /**
     * Called instead of onComplete, with the exception that stopped ingestion.
     */
    void onError(Exception error);
}
