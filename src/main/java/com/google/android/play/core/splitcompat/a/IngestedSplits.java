package com.google.android.play.core.splitcompat.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which splits have been taken in, in the app's preferences.
 */
public final class IngestedSplits {
    private final SharedPreferences preferences;

    public IngestedSplits(Context context) {
        preferences = context.getSharedPreferences("splitcompat_ingested", Context.MODE_PRIVATE);
    }

    final void add(String splitId) {
        // apply writes asynchronously. Adding the same id again just rewrites the same true value.
        preferences.edit().putBoolean(splitId, true).apply();
    }
}
