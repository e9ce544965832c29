package com.lanvavik.launcher.crashcollector;

import android.content.Context;

import java.io.File;

/**
 * The crash log that the last crash left on disk: "crash.log" in the app's files folder.
 */
public final class CrashLogStore {
    private static final String FILE_NAME = "crash.log";

    final Context context;

    private CrashLogStore(final Context context) {
        this.context = context.getApplicationContext();
    }

    public static CrashLogStore getInstance(final Context context) {
        return new CrashLogStore(context);
    }

    public File getFile() {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public void clear() {
        getFile().delete();
    }
}
