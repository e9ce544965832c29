// Stand-in for the common SDK's store helper: a(Context, String) opens the package's store page
// with ACTION_VIEW (the market: link, else the web page).
package org.interlaken.common.e;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class q {

    private q() {
    }

    /** Opens the store page of the package; false when nothing can show it. */
    public static boolean a(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        if (open(context, "market://details?id=" + packageName)) {
            return true;
        }
        return open(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static boolean open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
