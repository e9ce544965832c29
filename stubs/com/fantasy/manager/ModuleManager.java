// Stand-in for the consent SDK's launch gate: a screen may start once TorchApplication has set the
// consent core up (com.fantasy.core.b_2.a). It is no licence check.
package com.fantasy.manager;

import android.content.Context;

public final class ModuleManager {

    private ModuleManager() {
    }

    /** Whether TorchApplication has set the consent core up. */
    public static boolean isReady(Context context) {
        return com.fantasy.core.b_2.a;
    }

    /** Answers the flag from isReady: every screen class is allowed once the core is set up. */
    public static boolean isActivityAllowed(boolean ready, String className) {
        return ready;
    }

    /** Answers the flag from isReady: every screen class is enabled once the core is set up. */
    public static boolean isActivityEnabled(boolean ready, String className) {
        return ready;
    }
}
