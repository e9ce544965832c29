/*
 * Two static helpers: init adds the translucent-status flag only on KitKat and later and does
 * nothing on older systems, and getStatusBarHeight gives the bar's pixel height so content can be
 * padded clear of it.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window set-up the screens run before super.onCreate: their content reaches under a translucent
 * status bar.
 */
public final class ActivityInitializer {

    public static void init(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(final Context context) {
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is missing, so the height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
