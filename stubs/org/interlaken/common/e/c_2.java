// Stand-in for the common SDK's id helper: a(Context, String) is the install channel (the stand-in
// has none, so the default), a(Context) a client id made once per process, kept in memory.
package org.interlaken.common.e;

import android.content.Context;

import java.util.UUID;

public final class c_2 {

    private static final String CLIENT_ID = UUID.randomUUID().toString();

    private c_2() {
    }

    /** The install channel, or defaultValue. */
    public static String a(Context context, String defaultValue) {
        return defaultValue;
    }

    /** The client id. */
    public static String a(Context context) {
        return CLIENT_ID;
    }
}
