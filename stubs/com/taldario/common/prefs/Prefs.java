// Stand-in for the common SDK's preferences: one shared preferences file.
package com.taldario.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("taldario_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
