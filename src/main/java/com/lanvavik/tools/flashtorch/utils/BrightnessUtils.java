/*
 * Only reads the system setting through the content resolver; nothing here changes the brightness
 * or scales the raw value.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's screen brightness.
 */
public final class BrightnessUtils {

    /**
     * The brightness setting, 0..255; full brightness when it cannot be read.
     */
    public static int getBrightness(final Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
