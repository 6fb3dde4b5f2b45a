package com.google.android.play.core.splitinstall;

/**
 * Hears how a split ingestion ended.
 */
public interface b {
    void a();

    void a(Exception error);
}
