/*
 * Checks that SplitCompatIngester refuses to work before SplitCompat.install. After that, it
 * copies each split's provider content into its unverified split file, skips splits that already
 * have a verified file, and reports completion or the exception through IngestCallback. A small
 * content provider under the "splits" authority serves files from the cache folder. A direct
 * executor keeps every step synchronous.
 */
package com.google.android.play.core.splitcompat.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitcompat.SplitFiles;
import com.google.android.play.core.splitinstall.IngestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SplitIngestionTest {

    /** Serves the files of the cache folder, as the store's provider serves downloaded splits. */
    public static class Splits extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
            if (!file.exists()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // The provider needs no setup, and the other overrides stay inert because ingestion
            // only opens files.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Callback outcomes in order: "done", or "failed: " followed by the exception's simple class
     * name.
     */
    private final List<String> heard = new ArrayList<>();
    private final IngestCallback callback = new IngestCallback() {
        @Override
        public void onComplete() {
            heard.add("done");
        }

        @Override
        public void onError(Exception error) {
            heard.add("failed: " + error.getClass().getSimpleName());
        }
    };

    /**
     * Builds the request for one split: a "split_id" extra and a content URI naming its .apk in
     * the provider.
     */
    private static Intent split(String id) {
        return new Intent().putExtra("split_id", id).setData(Uri.parse("content://splits/" + id + ".apk"));
    }

    @Test
    public void splitsAreCopiedOnlyInSplitCompatModeAndOnlyWhenMissing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SplitFiles paths = new SplitFiles(context);
        // Runnable::run does the work on the calling thread, so the callback has already fired
        // when ingest returns.
        SplitCompatIngester ingester = new SplitCompatIngester(context, Runnable::run, new IngestedSplits(context), paths);
        try {
            ingester.ingest(Arrays.asList(split("feature")), callback);
            fail("ingested outside SplitCompat mode");
        } catch (IllegalStateException expected) {
            assertTrue(heard.isEmpty());
        }

        SplitCompat.install();
        Robolectric.setupContentProvider(Splits.class, "splits");
        // Seeded random bytes make the content repeatable and checkable byte for byte after the
        // copy.
        byte[] feature = new byte[10_000];
        new Random(7).nextBytes(feature);
        Files.write(new File(context.getCacheDir(), "feature.apk").toPath(), feature);
        Files.write(new File(context.getCacheDir(), "present.apk").toPath(), new byte[]{1, 2, 3});
        // A verified file for "present" marks that split as already installed, so its provider
        // file must not be copied.
        Files.write(paths.verifiedFile("present").toPath(), new byte[]{9});

        ingester.ingest(Arrays.asList(split("feature"), split("present")), callback);
        // A single "done" covers both splits in the batch.
        assertEquals(Arrays.asList("done"), heard);
        assertArrayEquals(feature, Files.readAllBytes(paths.unverifiedFile("feature").toPath()));
        assertFalse(paths.unverifiedFile("present").exists());

        // No cache file exists for "missing", so the provider throws and the callback receives the
        // error.
        ingester.ingest(Arrays.asList(split("missing")), callback);
        assertEquals("failed: FileNotFoundException", heard.get(1));
    }
}
