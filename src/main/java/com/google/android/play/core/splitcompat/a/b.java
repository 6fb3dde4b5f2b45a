package com.google.android.play.core.splitcompat.a;

import android.content.Intent;

import java.util.List;

/**
 * The ingestion task: copies the splits, records them in the store, then tells the callback.
 */
final class b implements Runnable {
    private final a ingester;
    private final List<Intent> splits;
    private final com.google.android.play.core.splitinstall.b callback;

    b(a ingester, List<Intent> splits, com.google.android.play.core.splitinstall.b callback) {
        this.ingester = ingester;
        this.splits = splits;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            ingester.a(splits);
            for (Intent split : splits) {
                ingester.c.a(split.getStringExtra("split_id"));
            }
            callback.a();
        } catch (Exception error) {
            callback.a(error);
        }
    }
}
