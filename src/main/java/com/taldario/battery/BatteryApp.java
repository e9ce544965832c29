/*
 * Holds the charging locker's per-process state as a singleton that is built on first use.
 * Building it creates a private bus, a ChargingState that posts to that bus, and the main tracker
 * that feeds that state. reload discards the whole instance, so the next getInstance builds all
 * three again, and anything registered on the old bus no longer hears reports.
 */
package com.taldario.battery;

import android.app.Activity;
import android.content.Context;

import com.taldario.battery.monitor.ChargeStateTracker;

import org.greenrobot.eventbus.EventBus;

/**
 * The charging locker's state in this process: the charging state the trackers feed, the bus the
 * locker listens on, and the flags that the service and the locker share.
 */
final class BatteryApp {
    private static BatteryApp instance;

    final Context context;
    final EventBus eventBus = EventBus.builder().build();
    final ChargingState chargingState;
    final ChargeStateTracker mainTracker;
    ChargeStateTracker tracker;
    boolean screenOff;
    /** Set when the screen goes off: the locker's next start returns to the charging page. */
    boolean resetPage;
    LockerCallback lockerCallback;

    private BatteryApp(Context context) {
        // Only the application context is kept, so the singleton never holds the activity or
        // service that was passed in.
        this.context = context.getApplicationContext();
        chargingState = new ChargingState(eventBus);
        mainTracker = new ChargeStateTracker(this.context);
        // mainTracker is never destroyed by release, which stops only the separate tracker field.
        mainTracker.attach(chargingState);
    }

    static synchronized BatteryApp getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryApp(context);
        }
        return instance;
    }

    void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    /** Stops following the battery. */
    void release() {
        if (tracker != null) {
            tracker.destroy();
            tracker = null;
        }
    }

    /** Starts over: the next getInstance builds a fresh state. */
    static synchronized void reload() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /** The locker is on screen again: it is sent the current battery state. */
    static void onLockerResumed(Activity activity) {
        // Posts nothing while the level is still -1.
        getInstance(activity).chargingState.post();
    }

    interface LockerCallback {
        void onLockerFinished();
    }
}
