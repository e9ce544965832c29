// Stand-in for the common SDK's store helper: a(Context, String) opens the package's store page
// with ACTION_VIEW (the market: link, else the web page).
package org.interlaken.common.e;

import android.content.Context;

import org.interlaken.common.utils.BrowserUtils;

public final class q {

    private q() {
    }

    /** Opens the store page of the package; false when nothing can show it. */
    public static boolean a(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        return BrowserUtils.openUrl(context, "market://details?id=" + packageName)
                || BrowserUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }
}
