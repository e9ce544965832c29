/*
 * Drives the charging locker screen through Robolectric: its three-page pager, the arc progress
 * bar that shows the battery level, its reaction to phone call states, and the notification page's
 * broadcast. Each test gets a fresh activity built and set up as a field, and tearDown destroys it
 * afterwards. Drawn output is checked by subclassing Canvas and recording the drawText or drawArc
 * calls instead of reading pixels. Robolectric's shadows for TelephonyManager, the application and
 * Toast expose what the activity did.
 */
package org.galvalor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.taldario.fw.event.ChargingEvent;

import org.galvalor.sdk.activity.ChargingLockerActivity;
import org.galvalor.sdk.batterylocker.core.BatteryLockerManager;
import org.galvalor.sdk.fragment.ChargingStatusFragment;
import org.galvalor.sdk.fragment.NotificationFragment;
import org.galvalor.sdk.view.ArcProgressBar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingLockerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() runs create, start, postCreate, resume and visible, so the pager and its fragment
     * views exist before any test body runs.
     */
    private final ActivityController<ChargingLockerActivity> controller =
            Robolectric.buildActivity(ChargingLockerActivity.class).setup();
    private final ChargingLockerActivity activity = controller.get();
    private final ViewPager pager = (ViewPager) activity.findViewById(R.id.charging_viewpager);

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Collects the strings the bar draws, in drawing order; the 200 by 200 bitmap only gives the
     * canvas a size, and no text is rendered.
     */
    private static List<String> drawnTexts(ArcProgressBar bar) {
        final List<String> texts = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void opensOnChargingPageThatShowsTheGivenLevelAndUnlocksOnFirstPage() {
        assertEquals(3, pager.getAdapter().getCount());
        // The screen is expected to open on page 1 of three, with page 0 to its left and the
        // notification page at index 2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof NotificationFragment);
        ChargingStatusFragment page = (ChargingStatusFragment) pager.getAdapter()
                .instantiateItem(pager, 1);
        ArcProgressBar bar = (ArcProgressBar) page.getView().findViewById(R.id.charging_progress);
        // Before any charging event the bar is expected to show 0%, between its two fixed label
        // lines.
        assertEquals(List.of("Battery", "0%", "Charging"), drawnTexts(bar));

        // No looper idling follows this post, so the bar is expected to take the new level within
        // the post call itself; the redraw then shows 57%.
        BatteryLockerManager.getInstance(app).lockerEvents.post(new ChargingEvent(57));
        assertEquals(List.of("Battery", "57%", "Charging"), drawnTexts(bar));

        assertFalse(activity.isFinishing());
        // Swiping to page 0 is expected to finish the activity, which is how the locker unlocks.
        pager.setCurrentItem(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void arcOfAnExactlySizedBarIsCentredInIt() {
        // Built directly with null attributes, so the bar falls back to its default sizes.
        ArcProgressBar bar = new ArcProgressBar(activity, null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        final List<RectF> arcs = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcs.add(oval);
            }
        });
        // For a 200 by 200 bar the first arc's oval is expected to span 48 to 152 on both axes: a
        // 104-pixel square whose centre, 100, is the view's centre, leaving 48 pixels on each
        // side.
        assertEquals(new RectF(48, 48, 152, 152), arcs.get(0));
    }

    @Test
    public void ringingMovesLockerBackAndEndOfCallShowsItAgain() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call is expected to move the locker's task to the back at once, through the
        // telephony listener.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // When the call goes idle, the locker is expected to start a new ChargingLockerActivity
        // with FLAG_ACTIVITY_NEW_TASK set, and the test checks both the class and the flag.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingLockerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void broadcastShowsToastWhileNotificationPageIsShown() {
        pager.setCurrentItem(2);
        activity.sendBroadcast(new Intent(NotificationFragment.ACTION_CHANGED));
        // The broadcast reaches its receiver only through the main looper, so the looper is idled
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is matched on its exact text, so any change to that string breaks this
        // assertion.
        assertEquals("收到新增或者取消通知消息", ShadowToast.getTextOfLatestToast());
    }
}
