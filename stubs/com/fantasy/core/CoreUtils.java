// Stand-in for the consent SDK's launch-state check: 0 lets every screen go on.
package com.fantasy.core;

import android.app.Activity;

public final class CoreUtils {

    private CoreUtils() {
    }

    /** 0 means the screen may go on; the stand-in never blocks one. */
    public static int getLaunchState(Activity activity) {
        return 0;
    }
}
