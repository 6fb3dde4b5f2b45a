package com.google.android.play.core.a;

import android.util.Log;

/**
 * Logs the service client's steps under one tag.
 */
public final class ClientLogger {
    private final String tag;

    public ClientLogger(String tag) {
        this.tag = tag;
    }

    public final void log(String message) {
        // Every message is logged at info level under the tag given to the constructor.
        Log.i(tag, message);
    }
}
