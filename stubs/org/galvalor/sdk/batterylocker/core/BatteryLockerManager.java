// Stand-in for the locker SDK's manager: its event bus, on which charging events reach the locker
// (a test posts a com.taldario.fw.event.ChargingEvent there), and the resume call, which keeps
// nothing to do without the SDK's locking schedule.
package org.galvalor.sdk.batterylocker.core;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public final class BatteryLockerManager {

    private static BatteryLockerManager instance;

    public final EventBus lockerEvents = new EventBus();

    private BatteryLockerManager() {
    }

    public static synchronized BatteryLockerManager getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryLockerManager();
        }
        return instance;
    }

    public static void resumeLocking(Context context) {
    }
}
