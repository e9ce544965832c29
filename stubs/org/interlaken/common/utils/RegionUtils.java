// Stand-in for the common SDK's region and consent-config store: whether the user is in the GDPR
// region (default no; a test sets it with setGdprRegion) and the consent flags, kept in memory.
package org.interlaken.common.utils;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RegionUtils {

    private static volatile boolean gdprRegion;

    private RegionUtils() {
    }

    /** Whether the user is in the GDPR region. */
    public static boolean isGdprRegion(Context context) {
        return gdprRegion;
    }

    /** Test call (and the consent core's correction): puts the region answer in. */
    public static void setGdprRegion(boolean inRegion) {
        gdprRegion = inRegion;
    }

    /** The consent flags, such as "p_k_per_ad" (personalised ads); false until set. */
    public static final class ConfigPrefs {

        private static final Map<String, Boolean> VALUES = new ConcurrentHashMap<>();

        private ConfigPrefs() {
        }

        public static boolean getBoolean(Context context, String key) {
            Boolean value = VALUES.get(key);
            return value != null && value;
        }

        public static void putBoolean(Context context, String key, boolean value) {
            VALUES.put(key, value);
        }
    }
}
