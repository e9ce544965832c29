// Stand-in for the common SDK's preference helper: reads and writes the SDK's shared preferences.
package org.interlaken.common.e;

import android.content.Context;
import android.content.SharedPreferences;

public final class k_2 {

    /** Set true in the process that the consent core reports as the main one. */
    public static boolean a;

    private static final String FILE = "interlaken_common";

    private k_2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The int stored under key, 0 when none. */
    public static int a(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** Stores an int. */
    public static void a(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The string stored under key, or defaultValue. */
    public static String a(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** Stores a string. */
    public static void b(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
