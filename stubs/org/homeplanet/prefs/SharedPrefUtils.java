// Stand-in for the homeplanet SDK's preference helper: reads a boolean from a named shared
// preferences file.
package org.homeplanet.prefs;

import android.content.Context;

public final class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    /** The boolean stored under key in the file, or defaultValue. */
    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
