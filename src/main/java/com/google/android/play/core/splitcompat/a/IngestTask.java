/*
 * Takes in a batch of split intents as one step with a single reported outcome.
 */
package com.google.android.play.core.splitcompat.a;

import android.content.Intent;

import com.google.android.play.core.splitinstall.IngestCallback;

import java.util.List;

/**
 * The ingestion task: copies the splits, records them in the store, then tells the callback.
 */
final class IngestTask implements Runnable {
    private final SplitCompatIngester ingester;
    private final List<Intent> splits;
    private final IngestCallback callback;

    IngestTask(SplitCompatIngester ingester, List<Intent> splits, IngestCallback callback) {
        this.ingester = ingester;
        this.splits = splits;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Every split is copied before any is recorded, so a failed copy leaves the store
            // unchanged.
            ingester.copy(splits);
            for (Intent split : splits) {
                // Each split is keyed by its split_id extra.
                ingester.store.add(split.getStringExtra("split_id"));
            }
            callback.onComplete();
        } catch (Exception error) {
            // Any exception from copying or recording ends the run here, and onComplete is
            // skipped.
            callback.onError(error);
        }
    }
}
