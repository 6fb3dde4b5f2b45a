package com.google.android.play.core.splitinstall;

import android.content.Intent;

import java.util.List;

/**
 * Takes in split files handed over as intents, and reports to the callback.
 */
public interface SplitIngester {
    /**
     * Each intent carries a "split_id" extra and the split's content URI as its data.
     */
    void ingest(List<Intent> list, IngestCallback callback);
}
