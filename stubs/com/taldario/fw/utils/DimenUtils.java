// Stand-in for the framework SDK's dimension helper: dp to pixels by the screen density.
package com.taldario.fw.utils;

import android.content.Context;

public final class DimenUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
