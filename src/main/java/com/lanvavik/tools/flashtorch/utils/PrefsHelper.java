/*
 * Static wrappers that open the shared file on each call and read or write a single typed key.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background, so a get right after a put returns the new value.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in the one preference file "tdefault" that RulerView and the sight
 * screen also open directly. MODE_MULTI_PROCESS keeps the services' processes in step.
 */
public final class PrefsHelper {

    private static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences("tdefault", Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(final Context context, final String key, final boolean def) {
        // A key stored with another type makes the get throw ClassCastException instead of
        // returning def.
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(final Context context, final String key, final boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(final Context context, final String key, final int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(final Context context, final String key, final int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
