package com.google.android.play.core.splitcompat;

import android.content.Context;

import java.io.File;

/**
 * The two files a split can have in the app's storage: copied, and verified.
 */
public final class SplitFiles {
    private final File root;

    public SplitFiles(Context context) {
        // Every split file lives under the splitcompat folder of the app's internal files
        // directory.
        root = new File(context.getFilesDir(), "splitcompat");
    }

    /** The copied split, before verification. */
    public final File unverifiedFile(String splitId) {
        return file("unverified-splits", splitId);
    }

    /** The verified split. */
    public final File verifiedFile(String splitId) {
        return file("verified-splits", splitId);
    }

    private File file(String folder, String splitId) {
        File dir = new File(root, folder);
        // The folder is created on every call if it is missing. The result is ignored, so a
        // failure only shows up when the file is opened.
        dir.mkdirs();
        // For example, split id "feature1" gives the path
        // splitcompat/verified-splits/feature1.apk.
        return new File(dir, splitId + ".apk");
    }
}
