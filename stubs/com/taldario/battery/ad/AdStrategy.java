// Stand-in for the battery SDK's ad policy: no ad is allowed unless a test allows them with
// setAllowed(true).
package com.taldario.battery.ad;

import android.content.Context;

public final class AdStrategy {
    private static volatile boolean allowed;

    public static boolean isAllowed(Context context) {
        return allowed;
    }

    public static void setAllowed(boolean allowed) {
        AdStrategy.allowed = allowed;
    }
}
