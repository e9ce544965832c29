/*
 * Robolectric tests for the main torch screen, run with a fake camera flash and camera permission
 * by default. Most tests build TorchMainActivity, click its controls or menu dialogs, advance the
 * main looper clock and read the flash mode from the camera held by the TorchController singleton.
 * Timer and SOS behaviour is checked against elapsed virtual milliseconds. Hand-offs between
 * screens are checked through the next started activity or service. A shadow whose Camera.open
 * always throws covers a camera that cannot be opened.
 */
package com.lanvavik.tools.flashtorch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvavik.launcher.snsshare.SnsShareDialogActivity;
import com.lanvavik.tools.flashtorch.ui.GradientActivity;
import com.lanvavik.tools.flashtorch.ui.MirrorActivity;
import com.lanvavik.tools.flashtorch.ui.RulerActivity;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.widget.LightControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorchMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void flashAndPermission() {
        // Every test starts with a flash, the camera permission and overlay permission, and tests
        // that need another state override these afterwards.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private TorchMainActivity open() {
        // setup runs create, start and resume, so with the default setup the flash is already lit
        // when this returns.
        return Robolectric.buildActivity(TorchMainActivity.class).setup().get();
    }

    private String flash() {
        // Returns "closed" when the controller holds no camera, otherwise the flash mode, such as
        // "torch" or "off". This tells a released camera apart from one kept open with the flash
        // off.
        Camera camera = TorchController.getInstance(app).camera;
        return camera == null ? "closed" : camera.getParameters().getFlashMode();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due in that time, so
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static int background(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.parent_layout).getBackground()).getColor();
    }

    /** Taps the "-" (left) or "+" (right) of the timer row of the light control. */
    private static void tapTimer(Activity activity, boolean plus) {
        View view = activity.findViewById(R.id.light_control_controler);
        // The view is laid out at a fixed 1000×200 so that the touch coordinates land in stable
        // places. A down and an up at the same point count as one tap.
        view.layout(0, 0, 1000, 200);
        float x = plus ? 990 : 250;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 150, 0));
    }

    @Test
    public void powerSwitchTurnsTheFlashOnAndOff() {
        TorchMainActivity activity = open();
        assertEquals("torch", flash());
        // Each press toggles the light. Off keeps the camera open with flash mode off and state 0,
        // and a second press lights it again.
        activity.findViewById(R.id.power_switch).performClick();
        assertEquals("off", flash());
        assertEquals(0, TorchController.getInstance(app).state);
        activity.findViewById(R.id.power_switch).performClick();
        assertEquals("torch", flash());
    }

    @Test
    public void screenTypeLightsTheScreenWhite() {
        // Type 1 lights the screen instead of the flash, so the background is white and no camera
        // is opened. The power switch then turns it off by changing the background.
        PrefsHelper.putInt(app, "sp_key_switch_type", 1);
        TorchMainActivity activity = open();
        assertEquals(app.getResources().getColor(R.color.white), background(activity));
        assertEquals("closed", flash());
        activity.findViewById(R.id.power_switch).performClick();
        assertEquals(app.getResources().getColor(R.color.morse_input_behind), background(activity));
    }

    @Test
    public void choosingAnotherTypeTurnsTheLightOffAndStoresIt() {
        TorchMainActivity activity = open();
        // Picking row 1 in the type popup switches the torch off, stores type 1 and shows the
        // screen-light off background at once.
        activity.findViewById(R.id.switch_type).performClick();
        ListView list = activity.switchTypePopup.popupWindow.getContentView().findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);
        assertEquals("off", flash());
        assertEquals(1, PrefsHelper.getInt(app, "sp_key_switch_type", 0));
        assertEquals(app.getResources().getColor(R.color.morse_input_behind), background(activity));
    }

    @Test
    public void sosFlashesTheLoopingPatternUntilPressedAgain() {
        TorchMainActivity activity = open();
        activity.findViewById(R.id.sos_alarm_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sos_anim_layout).getVisibility());
        // Level 1: a 300 ms unit. S = on, off, on, off, on and a letter gap; O starts with a dash.
        idle(150);
        // Every check falls mid-unit. 150 ms is inside the first dot, 450 in a gap and 750 in the
        // second dot. 1950 is in the letter gap after S (1500–2400), and 2850 and 3150 are both
        // inside O's first dash (2400–3300).
        assertEquals("torch", flash());
        idle(300);
        assertEquals("off", flash());
        idle(300);
        assertEquals("torch", flash());
        idle(1200);
        assertEquals("off", flash());
        idle(900);
        assertEquals("torch", flash());
        idle(300);
        assertEquals("torch", flash());
        // SOS takes 34 units with the word gap, then starts over.
        idle(10050 - 3150);
        // 34 units of 300 ms make 10 200 ms: S 5 plus gap 3, O 11 plus gap 3, S 5 plus word gap 7.
        // At 10 050 ms the word gap is still running, and 300 ms later the first dot of the repeat
        // is lit.
        assertEquals("off", flash());
        idle(300);
        assertEquals("torch", flash());

        // A second press stops the pattern, and within a second the flash is off and the animation
        // hidden.
        activity.findViewById(R.id.sos_alarm_btn).performClick();
        idle(1000);
        assertEquals("off", flash());
        assertEquals(View.GONE, activity.findViewById(R.id.sos_anim_layout).getVisibility());
    }

    @Test
    public void fasterSosLevelShortensTheUnit() {
        // With level 4 stored before the screen opens, the flash is lit at 50 ms but already off
        // at 150 ms, so its first dot ends sooner than a level 1 dot.
        PrefsHelper.putInt(app, "key_light_control_sos", 4);
        TorchMainActivity activity = open();
        activity.findViewById(R.id.sos_alarm_btn).performClick();
        idle(50);
        assertEquals("torch", flash());
        idle(100);
        assertEquals("off", flash());
    }

    @Test
    public void timerLevelSwitchesTheLightOffWhenItEnds() {
        TorchMainActivity activity = open();
        // One minus tap stores level 6, which brings no tip dialog. The light stays on until one
        // second before timerDuration(6) runs out, and is off once it has.
        tapTimer(activity, false);
        assertEquals(6, PrefsHelper.getInt(app, "key_light_control_timer", 7));
        idle(LightControlView.timerDuration(6) - 1000);
        assertEquals("torch", flash());
        idle(1000);
        assertEquals("off", flash());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longTimerShowsItsTipOnceAndIgnoreClosesIt() {
        TorchMainActivity activity = open();
        // A plus tap to level 8 shows the tip, and its right button only closes it and keeps 8.
        // After reset clears the latest dialog, a further plus tap shows none, so the tip appears
        // once.
        tapTimer(activity, true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_right).performClick();
        assertFalse(tip.isShowing());
        assertEquals(8, PrefsHelper.getInt(app, "key_light_control_timer", 7));

        ShadowDialog.reset();
        tapTimer(activity, true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timerTipResetSetsAShorterTimer() {
        TorchMainActivity activity = open();
        tapTimer(activity, true);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The left button closes the tip and stores a level below 7 instead of 8.
        tip.findViewById(R.id.btn_left).performClick();
        assertFalse(tip.isShowing());
        assertTrue(PrefsHelper.getInt(app, "key_light_control_timer", 7) < 7);
    }

    @Test
    public void toolsDialogOpensEachToolAndHidesTheMirrorWithoutAFrontCamera() {
        TorchMainActivity activity = open();
        // With no front camera registered the mirror entry is hidden, though performClick still
        // runs its handler. Opening the ruler releases the camera.
        activity.findViewById(R.id.ll_tools_folder).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, tools.findViewById(R.id.tools_mirror).getVisibility());
        tools.findViewById(R.id.tools_ruler).performClick();
        assertEquals(RulerActivity.class.getName(), next(activity));
        assertEquals("closed", flash());
        tools.findViewById(R.id.tools_colorlight).performClick();
        assertEquals(GradientActivity.class.getName(), next(activity));
        tools.findViewById(R.id.tools_mirror).performClick();
        assertEquals(MirrorActivity.class.getName(), next(activity));

        // Once a front camera is added, a new screen shows the mirror entry. The camera info is
        // cleared afterwards because ShadowCamera keeps it in static state.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TorchMainActivity other = open();
        other.findViewById(R.id.ll_tools_folder).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tools_mirror).getVisibility());
        ShadowCamera.clearCameraInfo();
    }

    private void menuRow(TorchMainActivity activity, int position) {
        // Opens the menu dialog and clicks a list row by position. The latest dialog is the menu
        // that was just opened.
        activity.findViewById(R.id.menu_layout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(null, position, position);
    }

    @Test
    public void menuRowsDoTheirJobs() {
        ActivityController<TorchMainActivity> controller = Robolectric.buildActivity(TorchMainActivity.class).setup();
        TorchMainActivity activity = controller.get();
        shadowOf(app).clearStartedServices();
        menuRow(activity, 0);
        // Row 0 starts TorchService with the CUGD action, and row 1 opens the app's store page by
        // data URI.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.lanvavik.tools.flashtorch.CUGD", update.getAction());
        assertEquals(TorchService.class.getName(), update.getComponent().getClassName());

        menuRow(activity, 1);
        assertEquals("market://details?id=com.lanvavik.tools.flashtorch",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Without the store app there is no rate row: position 2 is share.
        menuRow(activity, 2);
        assertEquals(SnsShareDialogActivity.class.getName(), next(activity));

        menuRow(activity, 3);
        // Rows 3 and 4 open web pages through view intents carrying the page as data.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("facebook.com"));

        menuRow(activity, 4);
        assertEquals("https://social.example/profile", shadowOf(activity).getNextStartedActivity().getDataString());

        // Morse demo and settings turn the lit flash off for the other screen and on again after.
        menuRow(activity, 5);
        // The Morse tips screen opens with the flash switched off, and pausing and resuming the
        // main screen lights it again.
        assertEquals(TorchMorseTipsActivity.class.getName(), next(activity));
        assertEquals("off", flash());
        controller.pause().resume();
        assertEquals("torch", flash());

        menuRow(activity, 6);
        assertEquals(TorchFloatSettingActivity.class.getName(), next(activity));
    }

    @Test
    public void rateRowNeedsTheStoreAppAndItsStarOpensTheStorePage() {
        // Installing a package under the store's name adds the rate row at position 2, which shows
        // a dialog. Its star opens the store page and dismisses the dialog.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        TorchMainActivity activity = open();
        menuRow(activity, 2);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_star).performClick();
        assertEquals("market://details?id=com.lanvavik.tools.flashtorch",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void followUsWithoutABrowserShowsAToast() {
        // With activity checking on, starting an activity that nothing resolves throws, so the
        // follow row shows the no-browser toast instead.
        shadowOf(app).checkActivities(true);
        TorchMainActivity activity = open();
        menuRow(activity, 4);
        assertEquals(app.getString(R.string.no_browser_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithTheFlashOnSwitchesItOffAfterFiveMinutesUnlessStopped() {
        ActivityController<TorchMainActivity> controller = Robolectric.buildActivity(TorchMainActivity.class).setup();
        // Stopped with the flash lit, the light is still on after 299 s and the camera is closed
        // at 300 s.
        controller.pause().stop();
        idle(299000);
        assertEquals("torch", flash());
        idle(1000);
        assertEquals("closed", flash());

        // After the screen returns and the power switch is pressed, stopping again starts a new
        // countdown. The stop-timeout broadcast cancels it, so the flash is still lit a full 300 s
        // later.
        controller.restart().start().resume();
        controller.get().findViewById(R.id.power_switch).performClick();
        controller.pause().stop();
        app.sendBroadcast(new Intent("com.lanvavik.touch.action_stop_timeout_count"));
        idle(300000);
        assertEquals("torch", flash());
    }

    @Test
    public void screenOffReleasesTheCameraThroughTorchServiceOnceTheLightIsOff() {
        ActivityController<TorchMainActivity> controller = Robolectric.buildActivity(TorchMainActivity.class).setup();
        // Six minus taps take the timer from level 7 down to level 1.
        for (int level = 7; level > 1; level--) {
            tapTimer(controller.get(), false);
        }
        shadowOf(app).clearStartedServices();
        // With the screen off, stopping starts no service at once. When the level 1 timer ends the
        // flash goes off and a RELEASE_TORCH start is sent, and running that start closes the
        // camera.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        controller.pause().stop();
        assertNull(shadowOf(app).getNextStartedService());
        idle(LightControlView.timerDuration(1));
        assertEquals("off", flash());
        Intent release = shadowOf(app).getNextStartedService();
        assertEquals("com.lanvavik.tools.flashtorch.RELEASE_TORCH", release.getAction());
        Robolectric.buildService(TorchService.class, release).create().startCommand(0, 1);
        assertEquals("closed", flash());
    }

    @Test
    public void withoutCameraPermissionNothingLightsAndItIsRequested() {
        // With the permission denied, the power switch opens no camera and requests CAMERA, and
        // SOS also leaves state at 0.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        TorchMainActivity activity = open();
        activity.findViewById(R.id.power_switch).performClick();
        assertEquals("closed", flash());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.findViewById(R.id.sos_alarm_btn).performClick();
        assertEquals(0, TorchController.getInstance(app).state);
    }

    @Test
    public void launchExtraRoutesToEachScreen() {
        // extra_from values 0 to 3 index this array of screens that the main screen forwards to.
        Class<?>[] screens = {RulerActivity.class, GradientActivity.class, MirrorActivity.class,
                SightProtectedSettingActivity.class};
        for (int from = 0; from < screens.length; from++) {
            Intent intent = new Intent(app, TorchMainActivity.class).putExtra("extra_from", from);
            Activity activity = Robolectric.buildActivity(TorchMainActivity.class, intent).setup().get();
            assertEquals(screens[from].getName(), next(activity));
        }
        // Value 5 goes to the Morse tips while sp_key_morse_first_show is unset, and straight to
        // Morse input once it is false.
        Intent morse = new Intent(app, TorchMainActivity.class).putExtra("extra_from", 5);
        assertEquals(TorchMorseTipsActivity.class.getName(),
                next(Robolectric.buildActivity(TorchMainActivity.class, morse).setup().get()));
        PrefsHelper.putBoolean(app, "sp_key_morse_first_show", false);
        assertEquals(TorchMorseInputActivity.class.getName(),
                next(Robolectric.buildActivity(TorchMainActivity.class, morse).setup().get()));

        // 4 presses the power switch instead of restoring the light.
        Intent power = new Intent(app, TorchMainActivity.class).putExtra("extra_from", 4);
        Robolectric.buildActivity(TorchMainActivity.class, power).setup();
        assertEquals("torch", flash());
    }

    /**
     * Replaces Camera.open so that every attempt to open the camera throws.
     */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("in use");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void aCameraThatCannotOpenIsReportedOnce() {
        TorchMainActivity activity = open();
        // idle(0) runs the posted error toast. Two more presses also fail to open the camera, yet
        // the toast count stays at 1.
        idle(0);
        assertEquals(app.getString(R.string.err_open_camera), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TorchController.getInstance(app).state);
        activity.findViewById(R.id.power_switch).performClick();
        activity.findViewById(R.id.power_switch).performClick();
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
