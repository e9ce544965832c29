// Stand-in for the common SDK's package helper: the version code of an installed package.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {

    /** -1 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
