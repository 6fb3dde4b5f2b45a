package com.google.android.play.core.splitcompat;

/**
 * SplitCompat mode: once installed, splits are taken in by copying them into the app's storage.
 */
public final class SplitCompat {
    /**
     * volatile, so a call to install on one thread is seen by ingest on another. The shown code
     * never sets it back to false.
     */
    private static volatile boolean installed;

    private SplitCompat() {
    }

    /** Turns SplitCompat mode on for this process. */
    public static void install() {
        installed = true;
    }

    /** Whether SplitCompat mode is on. */
    public static boolean isInstalled() {
        return installed;
    }
}
