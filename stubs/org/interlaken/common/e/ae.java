// Stand-in for the common SDK's package helper: b(Context, String) tells whether a package is
// installed.
package org.interlaken.common.e;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ae {

    private ae() {
    }

    /** Whether the package is installed. */
    public static boolean b(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
