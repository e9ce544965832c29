// Stand-in for the locker SDK's helpers: reset shows the locker again once a call has ended.
package org.galvalor.sdk.utils;

import android.content.Context;

import org.galvalor.sdk.activity.ChargingLockerActivity;

public final class LockerUtils {

    private LockerUtils() {
    }

    public static void reset(Context context) {
        ChargingLockerActivity.launch(context);
    }
}
