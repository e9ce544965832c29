// Stand-in for the clean SDK's preference helper: a long in the clean screen's preferences file.
package org.lormetor.notify.clean.util;

import android.content.Context;

public final class SharedPrefUtils {

    static final String FILE = "notify_clean";

    private SharedPrefUtils() {
    }

    public static void setLong(Context context, String key, long value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
