/*
 * Tests three tool screens: the ruler, the colour light and the mirror. The ruler calibrates
 * pixels per centimetre from two dragged lines and persists both the scale and its mode. Swipes on
 * the colour light step through colour pairs or change window brightness, and its taps spawn and
 * pop bubbles. The mirror previews the front camera. Touch is simulated by dispatching a single
 * down, move and up event, private drawing state is read by reflection, and the DeviceCamera
 * shadow makes opening a missing camera index throw so that the no-front-camera path can be
 * reached.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.ui.GradientActivity;
import com.lanvavik.tools.flashtorch.ui.MirrorActivity;
import com.lanvavik.tools.flashtorch.ui.RulerActivity;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs DeviceCamera for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolsTest.DeviceCamera.class)
public class ToolsTest {

    /** As on a device, opening a camera index the device lacks fails. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Rejects any index at or beyond Camera.getNumberOfCameras(), so with only a back camera
         * registered at 0, opening 1 throws; valid indices go on to ShadowCamera.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            if (cameraId >= Camera.getNumberOfCameras()) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and recycling after dispatch returns the
        // event to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The gesture has a single move, so the view sees the whole displacement in one step.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Reads a private Bitmap field of the ruler view and returns its height, the size in pixels of
     * one tile.
     */
    private static int height(View ruler, String field) {
        return ((Bitmap) ReflectionHelpers.getField(ruler, field)).getHeight();
    }

    @Test
    public void rulerCalibratesFromTheMeasuredSpanAndTogglesWithSettingAndBack() {
        RulerActivity activity = Robolectric.buildActivity(RulerActivity.class).setup().get();
        RulerMeasureView measure = activity.findViewById(R.id.ruler_result);
        View ruler = activity.findViewById(R.id.tools_ruler);
        View button = activity.findViewById(R.id.ruler_button);
        View setting = activity.findViewById(R.id.ruler_setting);
        // Before calibration the measuring view is shown with its confirm button, while the ruler
        // and the setting control are hidden.
        assertFalse(measure.rulerMode);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, ruler.getVisibility());
        assertEquals(View.INVISIBLE, setting.getVisibility());

        // the user sets the lines 270 px apart: 270 / 5.4 = 50 px per cm
        drag(measure, 10, measure.topLineY, 10, 100);
        // The bottom line moves to 370, which is 270 px below the top line at 100, and getDistance
        // reports that span.
        drag(measure, 10, measure.bottomLineY, 10, 370);
        assertEquals(270f, measure.getDistance(), 0.01f);
        // Confirming stores the ruler state and the derived scale in the "tdefault" preferences
        // and switches to the ruler.
        button.performClick();

        assertTrue(PrefsHelper.getBoolean(activity, "ruler_state", false));
        assertEquals(50f, activity.getSharedPreferences("tdefault", Context.MODE_PRIVATE).getFloat("ruler_px_per_cm", 0), 0.01f);
        assertTrue(measure.rulerMode);
        assertEquals(View.VISIBLE, ruler.getVisibility());
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.INVISIBLE, button.getVisibility());
        // a cm tile is 50 px, an inch tile 2.54 cm
        assertEquals(50, height(ruler, "cmBitmap"));
        // 50 px per cm times 2.54 gives the 127 px inch tile.
        assertEquals(127, height(ruler, "inchBitmap"));

        // Setting returns to calibration without clearing the stored scale.
        setting.performClick();
        assertFalse(measure.rulerMode);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, ruler.getVisibility());

        // Back from recalibration returns to the ruler rather than closing the screen.
        activity.onBackPressed();
        assertTrue(measure.rulerMode);
        assertEquals(View.VISIBLE, ruler.getVisibility());
        assertFalse(activity.isFinishing());

        // calibrated: the next start shows the ruler at once, at the stored scale
        RulerActivity again = Robolectric.buildActivity(RulerActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tools_ruler).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ruler_button).getVisibility());
        assertEquals(50, height(again.findViewById(R.id.tools_ruler), "cmBitmap"));
    }

    @Test
    public void backDuringFirstCalibrationLeavesTheRuler() {
        // With no calibration stored, back closes the screen at once.
        RulerActivity activity = Robolectric.buildActivity(RulerActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourLightSwipesBrightensHidesTipForGoodAndTapsAddBubbles() {
        // A system brightness of 100 is the base that vertical swipes adjust from.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 100);
        GradientActivity activity = Robolectric.buildActivity(GradientActivity.class).setup().get();
        MyLinearLayout colours = activity.findViewById(R.id.my_view);
        BubbleLayout bubbles = activity.findViewById(R.id.my_Bubble_view);
        View tip = activity.findViewById(R.id.view_show_tips);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // a tap is no gesture: the tip stays, a bubble appears under the finger
        drag(bubbles, 100, 200, 100, 200);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Draws one frame before counting, so the bubble queued by the tap is in the list.
        frame(bubbles);
        assertEquals(1, bubbles.bubbles.size());
        assertEquals(100f, bubbles.bubbles.get(0).x, 0.01f);
        assertEquals(200f, bubbles.bubbles.get(0).y, 0.01f);
        // a tap on it pops it
        drag(bubbles, 105, 205, 105, 205);
        frame(bubbles);
        assertEquals(0, bubbles.bubbles.size());

        // A 250 px horizontal swipe steps forward one pair to index 1, and after a second of
        // idling the new colours are set and the tip is hidden.
        drag(bubbles, 20, 300, 270, 310);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, colours.colorIndex);
        assertEquals(0xffCDAF95, colours.startColor);
        assertEquals(0xffCD9B5D, colours.endColor);
        assertEquals(View.GONE, tip.getVisibility());

        // 120 px up from 100: 100 + 120 / 1200 * 255 = 125
        drag(bubbles, 100, 400, 100, 280);
        // The result is written to the window's own brightness as a fraction of 255.
        assertEquals(125 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // The hidden tip is persisted, so a fresh screen starts with it gone.
        GradientActivity again = Robolectric.buildActivity(GradientActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.view_show_tips).getVisibility());
    }

    /**
     * Draws the layout once onto a 1x1 bitmap, which is enough to run its drawing pass and update
     * the bubble list.
     */
    private static void frame(BubbleLayout bubbles) {
        bubbles.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void colourStepsOnePairPerLongSwipeAndWrapsBothWays() {
        GradientActivity activity = Robolectric.buildActivity(GradientActivity.class).setup().get();
        MyLinearLayout colours = activity.findViewById(R.id.my_view);
        View bubbles = activity.findViewById(R.id.my_Bubble_view);
        // A 250 px swipe left from index 0 wraps back to 7.
        drag(bubbles, 300, 300, 50, 300);
        assertEquals(7, colours.colorIndex);
        // A 150 px swipe is too short to step.
        drag(bubbles, 20, 300, 170, 300);
        assertEquals(7, colours.colorIndex);
        // Two 210 px moves add up to 420 px, yet the gesture steps only once, wrapping from 7
        // forward to 0.
        touch(bubbles, MotionEvent.ACTION_DOWN, 0, 300);
        touch(bubbles, MotionEvent.ACTION_MOVE, 210, 300);
        touch(bubbles, MotionEvent.ACTION_MOVE, 420, 300);
        touch(bubbles, MotionEvent.ACTION_UP, 420, 300);
        assertEquals(0, colours.colorIndex);
        // brightness stops at 5: 50 - 450 / 1500 * 255 < 5
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
        drag(bubbles, 100, 10, 100, 460);
        assertEquals(5 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /**
     * Builds camera info with only the facing set, for registering cameras with ShadowCamera.
     */
    private static Camera.CameraInfo facing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    /**
     * Calls surfaceCreated on every callback the activity registered on its mirror surface, which
     * sets off the activity's camera path, and returns the holder for later events.
     */
    private static SurfaceHolder holder(Activity activity) {
        SurfaceView surface = activity.findViewById(R.id.mirror_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    @Test
    public void mirrorPreviewsFrontCameraAtClosestSizeAndCloseBroadcastEndsIt() {
        ShadowCamera.addCameraInfo(0, facing(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // Gives camera 1 three preview sizes to choose from before the screen opens it.
        Camera.Parameters parameters = Camera.open(1).getParameters();
        parameters.set("preview-size-values", "640x480,1920x1080,1280x960");

        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        SurfaceHolder holder = holder(activity);
        // a 720x1200 portrait surface is 1.67 high: 1920x1080 (1.78) is the closest
        ((ShadowSurfaceView.FakeSurfaceHolder) holder).emitSurfaceChanged(0, 720, 1200);
        // The opened camera is read from the activity's private field; it must be index 1,
        // previewing on this holder at 1920x1080.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        assertEquals(1920, camera.getParameters().getPreviewSize().width);
        assertEquals(1080, camera.getParameters().getPreviewSize().height);

        // The force-close broadcast, once the main looper has run its receiver, finishes the
        // screen and releases the camera.
        activity.sendBroadcast(new Intent(
                "com.lanvavik.tools.touch.ACTION_NOTIFICATION_FORCE_CLOSE_RULER"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void mirrorWithoutFrontCameraSaysSoAndCloses() {
        // Only a back camera exists, so opening the front one throws through DeviceCamera, and the
        // screen shows its error toast and finishes.
        ShadowCamera.addCameraInfo(0, facing(Camera.CameraInfo.CAMERA_FACING_BACK));
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class).setup().get();
        holder(activity);
        assertEquals(activity.getString(R.string.err_open_mirror), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
