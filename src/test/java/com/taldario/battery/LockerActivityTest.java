/*
 * Drives LockerActivity as started by ChargingHelper.startLocker and checks that it mirrors
 * BatteryApp's charging state live and shows the airplane or mobile signal indicator from system
 * state. It also checks that the screen adds pages when its event arrives and unlocks when swiped
 * off the first page. BatteryApp is reloaded before each test, so the singleton's charging state
 * and event bus start fresh.
 */
package com.taldario.battery;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.charging.locker.R;
import org.charging.locker.event.EventMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The current BatteryApp instance, fetched again after each reload.
     */
    private BatteryApp battery;

    @Before
    public void freshBatteryState() {
        BatteryApp.reload();
        battery = BatteryApp.getInstance(app);
    }

    /**
     * Starts the locker with entry code 2, then builds the activity through resume from the intent
     * that call produced.
     */
    private LockerActivity open() {
        ChargingHelper.startLocker(app, 2);
        return Robolectric.buildActivity(LockerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhatItIsSentAddsWeatherPageOnItsEventAndUnlocksOnFirstPage() {
        // The state is set before the screen opens, so the first render shows 42% charging with
        // airplane mode on.
        battery.chargingState.update(42, true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        LockerActivity locker = open();

        // The window must show over the keyguard.
        assertTrue((locker.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("42% charging", text(locker, R.id.battery_view));
        assertEquals("Charging", text(locker, R.id.sl_charging_state));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.locker_airplane_mode).getVisibility());
        assertEquals(View.GONE, locker.findViewById(R.id.locker_mobile_signal).getVisibility());
        assertEquals("Powered by Flashlight", text(locker, R.id.sl_charging_tag));

        // Updating the state after opening changes both level views at once, and the charging
        // suffix is dropped.
        battery.chargingState.update(43, false);
        assertEquals("43%", text(locker, R.id.battery_view));
        assertEquals("43%", text(locker, R.id.sl_charging_level));

        ViewPager pager = locker.findViewById(R.id.viewpager);
        // Posting event 3000024 twice leaves the pager with three pages.
        battery.eventBus.post(new EventMessage(3000024));
        battery.eventBus.post(new EventMessage(3000024));
        assertEquals(3, pager.getAdapter().getCount());

        assertFalse(locker.isFinishing());
        // A fake drag of 80% of the pager's width from the first page unlocks and finishes the
        // screen.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        assertTrue(locker.isFinishing());
    }

    @Test
    public void mobileSignalViewFollowsTheSignalAndDataStateOfTheOneReadySim() {
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // One SIM in the ready state makes the mobile signal view visible.
        phone.setPhoneCount(1);
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        LockerActivity locker = open();
        assertEquals(View.VISIBLE, locker.findViewById(R.id.locker_mobile_signal).getVisibility());

        // A GSM signal at an RSSI of -60; the view shows "Mobile " followed by the level the
        // platform derives from it.
        SignalStrength strength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build();
        phone.setSignalStrength(strength);
        assertEquals("Mobile " + strength.getLevel(), text(locker, R.id.locker_mobile_signal));
        // The listener the screen registered receives a data disconnect, and the view switches to
        // "Mobile off".
        phone.getListener().onDataConnectionStateChanged(TelephonyManager.DATA_DISCONNECTED);
        assertEquals("Mobile off", text(locker, R.id.locker_mobile_signal));
    }
}
