// Stand-in for the common SDK's id helper: a(Context, String) is the install channel that the
// install referrer stored (ReferrerUtils), else the default; a(Context) a client id made once per
// process, kept in memory.
package org.interlaken.common.e;

import android.content.Context;

import java.util.UUID;

import org.interlaken.common.utils.ReferrerUtils;

public final class c_2 {

    private static final String CLIENT_ID = UUID.randomUUID().toString();

    private c_2() {
    }

    /** The install channel, or defaultValue. */
    public static String a(Context context, String defaultValue) {
        String channel = context == null ? null : ReferrerUtils.getChannel(context);
        return channel == null ? defaultValue : channel;
    }

    /** The client id. */
    public static String a(Context context) {
        return CLIENT_ID;
    }
}
