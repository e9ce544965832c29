// Stand-in for the clean SDK's boost gate: a clean may run when the last successful one
// ("last_boost_success_time", set by the clean screen) is at least five minutes ago.
package org.lormetor.notify.clean.util;

import android.content.Context;

public final class BoostUtils {

    static final long INTERVAL = 5 * 60 * 1000;

    private BoostUtils() {
    }

    public static boolean canBoost(Context context) {
        long last = context.getSharedPreferences(SharedPrefUtils.FILE, Context.MODE_PRIVATE)
                .getLong("last_boost_success_time", 0);
        return System.currentTimeMillis() - last >= INTERVAL;
    }
}
