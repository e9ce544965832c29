// Stand-in for the consent SDK's static consent queries: agreed or not (default not agreed), in the
// GDPR region or not (the one region setting of org.interlaken.common.utils.RegionUtils), and
// whether the consent flow was started in this process.
package com.fantasy.core;

import android.content.Context;

import org.interlaken.common.utils.RegionUtils;

public final class d_2 {

    private static volatile boolean flowStarted;

    private d_2() {
    }

    /** Whether the user has agreed. */
    public static boolean a() {
        return b_2.a().d.a();
    }

    /** Whether the user is in the GDPR (EU) region. */
    public static boolean c(Context context) {
        return RegionUtils.isGdprRegion(context);
    }

    /** Records whether the user is in the GDPR (EU) region. */
    public static void a(Context context, boolean inRegion) {
        RegionUtils.setGdprRegion(inRegion);
    }

    /** Whether the consent flow was started (g) in this process; false on a fresh start. */
    public static boolean f(Context context) {
        return flowStarted;
    }

    /** Records that the consent flow was started. */
    public static void g(Context context) {
        flowStarted = true;
    }

    /** Test call: puts the user's consent answer in, as the consent screen would. */
    public static void setAgreed(boolean agreed) {
        b_2.a().d.set(agreed);
    }
}
