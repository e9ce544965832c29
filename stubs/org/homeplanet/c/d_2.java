// Stand-in for the homeplanet SDK's device-identity helper, read by the app's analytics and Odin
// configs: a client id made once per process (kept in memory), no channel and no tags.
package org.homeplanet.c;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class d_2 {

    private static final String CLIENT_ID = UUID.randomUUID().toString();

    private d_2() {
    }

    /** The client id. */
    public static String b(Context context) {
        return CLIENT_ID;
    }

    /** The channel: none. */
    public static String c(Context context) {
        return "";
    }

    /** The tags: none. */
    public static List<String> g(Context context) {
        return Collections.emptyList();
    }
}
