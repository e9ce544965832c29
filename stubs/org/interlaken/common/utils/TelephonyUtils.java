// Stand-in for the common SDK's telephony helper: the SIM operator code from TelephonyManager.
package org.interlaken.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    /** The SIM operator code (MCC and MNC), or null when there is no telephony. */
    public static String getOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getSimOperator();
    }
}
