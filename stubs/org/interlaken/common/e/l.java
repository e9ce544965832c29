// Stand-in for the common SDK's consent recorder, called on the consent core's no-consent path:
// keeps the last record in memory, sends nothing.
package org.interlaken.common.e;

import android.content.Context;

public final class l {

    private static volatile String lastRecord;

    private l() {
    }

    /** Records a consent outcome. */
    public static void a(Context context, boolean applied, boolean inRegion, String type, String extra,
            boolean byUser) {
        lastRecord = applied + "," + inRegion + "," + type + "," + extra + "," + byUser;
    }
}
