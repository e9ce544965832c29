// Stand-in for the Neptune remote-config SDK's value reader: answers the remote values kept in
// memory, else the default. A test puts a value in with put(key, value).
package org.welmero;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class e_2 {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private e_2() {
    }

    public static String a(String key, String defaultValue) {
        String value = key == null ? null : VALUES.get(key);
        return value != null ? value : defaultValue;
    }

    public static long a(String key, long defaultValue) {
        String value = key == null ? null : VALUES.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Test call: puts a remote value in, as the server would; null removes it. */
    public static void put(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
