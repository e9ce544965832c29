/*
 * Robolectric tests for the eye-protection filter, the floating flash button and the notification
 * toolbar, which share static views on FloatWindow and flags on AppFlags. Schedules are written
 * straight into preferences as minutes or hours relative to the real clock. The service or
 * activity that reads them is then created so that it picks them up. Each test drives the real
 * screens by clicking views, then checks the resulting static view, preference, flag, notification
 * or started intent. The overlay permission is allowed by default, and only the last test
 * withdraws it to watch the main screen ask for it.
 */
package com.lanvavik.tools.flashtorch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lanvavik.tools.flashtorch.floatwindow.FloatWindow;
import com.lanvavik.tools.flashtorch.floatwindow.FloatWindowService;
import com.lanvavik.tools.flashtorch.utils.LightUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SightAndFloatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The static views and flags are reset so that each test starts with null views and false
     * flags, whatever an earlier test left behind. Overlays are allowed so that the float window
     * service can add its views.
     */
    @Before
    public void overlaysAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindow.sightImage = null;
        FloatWindow.floatImage = null;
        AppFlags.pendingStateSync = false;
        AppFlags.pendingTurnOff = false;
    }

    /** A span of a minute that holds the current time (inside) or lies an hour away (outside). */
    private void span(String start, String end, boolean inside) {
        // The minute of the day runs from 0 to 1439. An outside span starts 60 minutes ahead and
        // lasts one minute, so now is not in it. The modulo wraps past midnight: now 1430 gives
        // start 50 and end 51.
        int now = LightUtils.minuteOfDay();
        int from = inside ? now : (now + 60) % 1440;
        PrefsHelper.putInt(app, start, from);
        PrefsHelper.putInt(app, end, (from + 1) % 1440);
    }

    private ServiceController<FloatWindowService> service() {
        // Runs both onCreate and one start command (flags 0, start id 1) before the caller
        // inspects FloatWindow.
        return Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    }

    @Test
    public void eyeProtectionShowsTheTintedFilterWithinItsScheduleAndReturnsToMain() {
        Activity activity = Robolectric.buildActivity(SightProtectedSettingActivity.class).setup().get();
        // Turning the switch on stores the preference and shows the filter at once, so the static
        // view exists before the seek bar is moved.
        activity.findViewById(R.id.switch_sight).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "sp_key_sight", false));
        assertEquals(View.VISIBLE, FloatWindow.sightImage.getVisibility());

        SeekBar bar = activity.findViewById(R.id.glass_bar);
        // Progress 90 gives image alpha 200 and the yellow tint, and progress 30 gives alpha 100
        // and the dark tint. Only the low 24 bits are compared, so the colour's own alpha byte is
        // ignored.
        bar.setProgress(90);
        assertEquals(200, FloatWindow.sightImage.getImageAlpha());
        assertEquals(app.getResources().getColor(R.color.transparent_yellow) & 0xFFFFFF,
                ((ColorDrawable) FloatWindow.sightImage.getDrawable()).getColor() & 0xFFFFFF);
        bar.setProgress(30);
        assertEquals(100, FloatWindow.sightImage.getImageAlpha());
        assertEquals(app.getResources().getColor(R.color.transparent_dark) & 0xFFFFFF,
                ((ColorDrawable) FloatWindow.sightImage.getDrawable()).getColor() & 0xFFFFFF);

        // With the span an hour away, turning on the fixed schedule hides the filter even though
        // eye protection is on. Moving the span over now and calling refreshSightState shows it
        // again without a click.
        span("sp_key_sight_start_time", "sp_key_sight_end_time", false);
        activity.findViewById(R.id.switch_fixed_schedule).performClick();
        assertEquals(View.GONE, FloatWindow.sightImage.getVisibility());
        span("sp_key_sight_start_time", "sp_key_sight_end_time", true);
        LightUtils.refreshSightState(app);
        assertEquals(View.VISIBLE, FloatWindow.sightImage.getVisibility());

        // Turning eye protection off hides the filter, and back then opens the main screen with
        // isSightExit set.
        activity.findViewById(R.id.switch_sight).performClick();
        assertEquals(View.GONE, FloatWindow.sightImage.getVisibility());
        activity.findViewById(R.id.back).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorchMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isSightExit", false));
    }

    @Test
    public void scheduleSpanMayCrossMidnight() {
        // The arguments are minute of day, span start and span end. When start is after end the
        // span wraps midnight, so 18:00–07:00 holds 23:00 and 06:00 but not 12:00. The end minute
        // itself is outside, since 07:00 fails. An ordinary 08:00–17:00 span holds 09:00 but not
        // 20:00.
        assertTrue(LightUtils.inSpan(23 * 60, 18 * 60, 7 * 60));
        assertTrue(LightUtils.inSpan(6 * 60, 18 * 60, 7 * 60));
        assertFalse(LightUtils.inSpan(12 * 60, 18 * 60, 7 * 60));
        assertFalse(LightUtils.inSpan(7 * 60, 18 * 60, 7 * 60));
        assertTrue(LightUtils.inSpan(9 * 60, 8 * 60, 17 * 60));
        assertFalse(LightUtils.inSpan(20 * 60, 8 * 60, 17 * 60));
    }

    @Test
    public void floatingButtonShowsInItsHoursAndTogglesTheFlash() {
        // The flash feature and camera permission let the torch open the camera. The main screen
        // is set up and then stopped, so the floating button rather than the screen drives the
        // light.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<TorchMainActivity> main =
                Robolectric.buildActivity(TorchMainActivity.class).setup().pause().stop();
        // Start is the current hour at minute 0 and end is the next hour, wrapping 23 to 0, so the
        // current time falls inside the button's hours.
        PrefsHelper.putInt(app, "key_start_time_hour", LightUtils.minuteOfDay() / 60);
        PrefsHelper.putInt(app, "key_start_time_minute", 0);
        PrefsHelper.putInt(app, "key_end_time_hour", (LightUtils.minuteOfDay() / 60 + 1) % 24);
        PrefsHelper.putInt(app, "key_end_time_minute", 0);
        service();
        // The first click turns the light off. That gives state 0, a released camera,
        // pendingTurnOff set and a broadcast that stops the timeout count.
        FloatWindow.floatImage.performClick();
        TorchController torch = TorchController.getInstance(app);
        assertEquals(0, torch.state);
        assertNull(torch.camera);
        assertTrue(AppFlags.pendingTurnOff);
        assertEquals("com.lanvavik.touch.action_stop_timeout_count",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The second click lights it again and sets pendingStateSync. Once the main screen comes
        // back it holds the flash in torch mode.
        FloatWindow.floatImage.performClick();
        assertEquals(1, torch.state);
        assertTrue(AppFlags.pendingStateSync);
        main.restart().start().resume();
        assertEquals("torch", torch.camera.getParameters().getFlashMode());

        // The preference change takes effect on the next time tick. Idling the main looper
        // delivers that broadcast, and the button is then removed and its static reference
        // cleared.
        PrefsHelper.putBoolean(app, "sp_key_floating", false);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(FloatWindow.floatImage);
    }

    @Test
    public void floatingButtonIsGoneOutsideItsHours() {
        // Start is two hours ahead and end three hours ahead, wrapping past 23, so the current
        // time is outside the span and no button is added.
        int hour = (LightUtils.minuteOfDay() / 60 + 2) % 24;
        PrefsHelper.putInt(app, "key_start_time_hour", hour);
        PrefsHelper.putInt(app, "key_end_time_hour", (hour + 1) % 24);
        service();
        assertNull(FloatWindow.floatImage);
    }

    @Test
    public void toolbarButtonsOpenTheirScreensThroughTheMainScreen() {
        // The service posts the toolbar notification, and its RemoteViews are inflated into a
        // throwaway parent so that each button can be clicked like an ordinary view.
        NotificationManager manager = service().get().getSystemService(NotificationManager.class);
        Notification toolbar = shadowOf(manager).getAllNotifications().get(0);
        ViewGroup row = (ViewGroup) toolbar.contentView.apply(app, new FrameLayout(app));
        // Cleared so that the only service start found later is the one made by a toolbar button,
        // not the one from service().
        shadowOf(app).clearStartedServices();
        // Each button opens the main screen with extra_from equal to its index. Button 4 starts
        // FloatWindowService instead. Running that start broadcasts the force-close-ruler action
        // and only then opens the main screen, so its intent is read after the service has run.
        for (int from = 0; from < row.getChildCount(); from++) {
            row.getChildAt(from).performClick();
            Intent intent = from == 4 ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
            if (from == 4) {
                Robolectric.buildService(FloatWindowService.class, intent).create().startCommand(0, 2);
                assertEquals("com.lanvavik.tools.touch.ACTION_NOTIFICATION_FORCE_CLOSE_RULER",
                        shadowOf(app).getBroadcastIntents().get(0).getAction());
                intent = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(TorchMainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(from, intent.getIntExtra("extra_from", -1));
        }

        // With the tools preference off, the state-changed broadcast makes the service cancel the
        // toolbar notification once the looper is idled.
        PrefsHelper.putBoolean(app, "sp_notification_tools", false);
        app.sendBroadcast(new Intent("com.lanvavik.tools.touch.ACTION_NOTIFICATION_STATE_CHANGED"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void mainScreenAsksForTheOverlayPermissionAndRefreshesOnceGranted() {
        // Without overlay permission the main screen asks for it with request code 1000. Granting
        // it and returning RESULT_OK for that request starts FloatWindowService. The service list
        // is cleared first so that only this start is seen.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity main = Robolectric.buildActivity(TorchMainActivity.class).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(1000, ask.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(FloatWindowService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
