/*
 * Static entry points for LockerConfig. refresh drops the cached instance first, so that the
 * following getInstance reads the cloud config again.
 */
package com.taldario.battery;

import android.content.Context;

/**
 * The charging locker's settings. key is the secret that every app carrying the locker shares:
 * ChargingCoreService accepts only starts signed with it.
 */
final class BatteryConfig {
    static final String key = "com.battery.c.model.ACTION_CHARGING";

    private BatteryConfig() {
    }

    /** Loads the locker's settings, unless they are loaded. */
    static void init(Context context) {
        // getInstance builds the settings only when none are cached, so repeated calls are cheap.
        LockerConfig.getInstance(context);
    }

    /** Loads the locker's settings again, so that changed cloud values take effect. */
    static void refresh(Context context) {
        LockerConfig.reload();
        LockerConfig.getInstance(context);
    }
}
