package com.google.android.play.core.a;

import android.util.Log;

/**
 * Logs the service client's steps under one tag.
 */
public final class f {
    private final String tag;

    public f(String tag) {
        this.tag = tag;
    }

    public final void a(String message) {
        Log.i(tag, message);
    }
}
