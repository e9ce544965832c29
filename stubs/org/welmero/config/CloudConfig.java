// Stand-in for the Neptune remote-config SDK's number reader: the remote value kept by
// org.welmero.e_2 (a test puts one in with e_2.put), else the default.
package org.welmero.config;

import android.content.Context;

import org.welmero.e_2;

public final class CloudConfig {

    public static int getInt(Context context, String key, int defaultValue) {
        return (int) e_2.a(key, defaultValue);
    }
}
