// Stand-in for the common SDK's storage helper: a folder on the external storage.
package org.interlaken.common.utils;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** The path of subDir on the external storage, made if needed; "" when it cannot be used. */
    public static String getStorageDir(String subDir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(Environment.getExternalStorageDirectory(), subDir);
        return dir.isDirectory() || dir.mkdirs() ? dir.getPath() : "";
    }
}
