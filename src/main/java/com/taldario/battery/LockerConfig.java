/*
 * Caches cloud-config flags in a singleton that is built on first use. reload drops it, so the
 * next getInstance reads the cloud config again.
 */
package com.taldario.battery;

import android.content.Context;

import org.welmero.config.CloudConfig;

/**
 * The locker's settings from the cloud config, read once per load. The weather-page ad is off
 * unless the cloud config turns it on.
 */
final class LockerConfig {
    private static LockerConfig instance;

    private final boolean weatherAdEnabled;

    private LockerConfig(Context context) {
        // A missing key reads as 0, which leaves the ad off; any positive value turns it on.
        weatherAdEnabled = CloudConfig.getInt(context, "locker.weather_ad", 0) > 0;
    }

    static synchronized LockerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LockerConfig(context.getApplicationContext());
        }
        return instance;
    }

    static synchronized void reload() {
        instance = null;
    }

    static boolean isWeatherAdEnabled(Context context) {
        return getInstance(context).weatherAdEnabled;
    }
}
