// Stand-in for the common SDK's package helper: a(Context) is the app's version code.
package org.interlaken.common.e;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ad {

    private ad() {
    }

    /** The app's version code, 0 when it cannot be read. */
    public static int a(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
