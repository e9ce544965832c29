/*
 * Static helpers that launch LockerActivity. refresh decides from the screen state and
 * ChargingState.charging, and startLocker builds the intent with the entry code.
 */
package com.taldario.battery;

import android.content.Context;
import android.content.Intent;

/**
 * Shows the charging locker: when the screen goes off while the phone charges, or on request.
 */
final class ChargingHelper {

    private ChargingHelper() {
    }

    /** With screenOff true and the phone charging, opens the locker on its charging page. */
    static void refresh(Context context, boolean screenOff) {
        BatteryApp app = BatteryApp.getInstance(context);
        if (screenOff && app.chargingState.charging) {
            // resetPage is set before the start so that the locker opens on its charging page.
            app.resetPage = true;
            startLocker(context, 2);
        }
    }

    /** entryFrom: 1 from the weather, 2 by default, 3 from the status bar. */
    static void startLocker(Context context, int entryFrom) {
        Intent intent = new Intent(context, LockerActivity.class);
        intent.putExtra("entry_from", entryFrom);
        // NEW_TASK is needed because the context may be a service or application context rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
