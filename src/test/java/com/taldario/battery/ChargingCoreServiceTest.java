/*
 * Checks ChargingCoreService: when started with the intent built by
 * ChargingCoreService.startChargingService it keeps running, feeds battery broadcasts into
 * BatteryApp's charging state, and starts LockerActivity on screen-off while charging. It stops
 * itself when the start lacks the signed token, or once the launcher package at version 142 or
 * above is installed. BatteryApp keeps its state in a singleton, so that state is reloaded after
 * every test.
 */
package com.taldario.battery;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingCoreServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reloads BatteryApp so the next test starts from fresh battery state.
     */
    @After
    public void dropBatteryState() {
        BatteryApp.reload();
    }

    /**
     * Clears earlier starts, then captures the intent that startChargingService sends, including
     * whatever token it adds.
     */
    private Intent signedStart() {
        shadowOf(app).clearStartedServices();
        ChargingCoreService.startChargingService(app);
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Runs a fresh service through create and one start command with the intent, then reports
     * whether it stopped itself.
     */
    private static boolean stopped(Intent start) {
        return shadowOf(Robolectric.buildService(ChargingCoreService.class, start).create()
                .startCommand(0, 1).get()).isStoppedBySelf();
    }

    /**
     * Posts a sticky battery broadcast with the level and plug source, where 0 means unplugged,
     * then idles the main looper so the receivers update state.
     */
    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screen-off is handled on the service's own handler, so that handler's looper is idled,
     * whichever thread it belongs to.
     */
    private void screenOff(ChargingCoreService service) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(ReflectionHelpers.<Handler>getField(service, "handler").getLooper()).idle();
    }

    @Test
    public void signedStartTracksBatteryAndScreenOffWhileChargingShowsLocker() {
        ServiceController<ChargingCoreService> controller =
                Robolectric.buildService(ChargingCoreService.class, signedStart()).create().startCommand(0, 1);
        ChargingCoreService service = controller.get();
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Screen-off while unplugged starts no locker.
        battery(40, 0);
        screenOff(service);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Plugged into AC at 55%, the level reaches BatteryApp, and screen-off then starts the
        // locker with entry_from 2.
        battery(55, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(55, BatteryApp.getInstance(app).chargingState.level);
        screenOff(service);
        Intent locker = shadowOf(app).getNextStartedActivity();
        assertEquals(LockerActivity.class.getName(), locker.getComponent().getClassName());
        assertEquals(2, locker.getIntExtra("entry_from", 0));
    }

    @Test
    public void startWithoutTheSignedTokenStopsTheService() {
        // Neither the bare action nor a made-up extra_t value passes the check.
        Intent start = new Intent("com.battery.c.model.ACTION_CHARGING");
        assertTrue(stopped(start));
        assertTrue(stopped(start.putExtra("extra_t", "forged")));
    }

    @Test
    public void launcherFromVersion142OnTakesTheRoleOver() {
        Intent start = signedStart();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.lanvavik.launcher";
        // Launcher version 141 leaves the service running, while reinstalling it as 142 makes the
        // service stop itself.
        launcher.versionCode = 141;
        shadowOf(app.getPackageManager()).installPackage(launcher);
        assertFalse(stopped(start));

        launcher.versionCode = 142;
        shadowOf(app.getPackageManager()).installPackage(launcher);
        assertTrue(stopped(start));
    }
}
