/*
 * Looks up the vibrator service and vibrates for millis only when the device has a vibrator, so
 * devices without one are skipped silently.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short vibration as touch feedback.
 */
public final class VibrateUtils {

    public static void vibrate(final Context context, final long millis) {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
