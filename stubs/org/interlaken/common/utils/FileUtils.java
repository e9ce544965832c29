// Stand-in for the common SDK's file helper: getDir names a folder in the app's files folder.
package org.interlaken.common.utils;

import android.content.Context;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static File getDir(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }
}
