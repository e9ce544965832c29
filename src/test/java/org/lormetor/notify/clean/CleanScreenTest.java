/*
 * Checks the memory-clean result of NotificationActivity. The screen is expected to kill other
 * packages' background processes on the shared ThreadPool, compare available memory before and
 * after, and show the amount freed; within its cool-down it is expected to report nothing to
 * clean. A custom ActivityManager shadow raises the reported free memory whenever a kill is
 * requested, so the test fixes the freed amount. cleanScreen() waits for a marker task on the same
 * pool, then advances the main looper six seconds so that delayed steps and animations have run
 * before the views are read.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.interlaken.common.thread.ThreadPool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.notify.res.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanScreenTest.FreeingActivityManager.class)
public class CleanScreenTest {

    /**
     * 100000 KB in bytes, the available memory reported before a clean.
     */
    private static final long AVAILABLE = 100000 * 1024L;

    /** Killing another app's background processes frees 123456 KB. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Each kill sets, rather than adds to, the reported memory: base plus 123456 KB. The
            // difference is therefore 123456 * 1024 bytes however many kills run.
            setMemory(AVAILABLE + 123456 * 1024L);
        }
    }

    private static void setMemory(long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // availMem is in bytes, so both values handed in are kilobyte counts times 1024.
        info.availMem = available;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static Activity cleanScreen() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        CountDownLatch cleaned = new CountDownLatch(1);
        ThreadPool.getInstance().execute(cleaned::countDown);
        assertTrue(cleaned.await(10, TimeUnit.SECONDS));
        // Six seconds of main-looper time lets the posted delays and animations finish; a shorter
        // span could leave the title unset when it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return activity;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.clean_icon_toast_top_title)).getText().toString();
    }

    @Test
    public void cleanShowsTheMemoryFreedThenNoRamToCleanWithinItsCoolDown() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // One other installed package gives the screen something to kill, so the shadow's kill
        // hook runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        setMemory(AVAILABLE);

        Activity clean = cleanScreen();
        // Worked value: 123456 KB divided by 1000 is 123.456, and rounding to two decimals gives
        // the 123.46 shown.
        assertEquals("123.46MB freed", title(clean));
        // The windmill's spin hands on to its hide and the star's grow and shrink.
        assertEquals(0f, clean.findViewById(R.id.clean_view_windmill_pare).getScaleX(), 0f);
        assertEquals(0f, clean.findViewById(R.id.clean_view_point_view_star).getScaleY(), 0f);
        // No ad is supplied in this test, and the ad area is expected to be gone.
        assertEquals(View.GONE, clean.findViewById(R.id.ad_layout).getVisibility());
        // A tap anywhere on the root view is expected to close the screen.
        clean.findViewById(R.id.root_view).performClick();
        assertTrue(clean.isFinishing());

        // Memory is reset to the same base, so "No RAM to clean" comes from the cool-down, not
        // from a lack of memory to free.
        setMemory(AVAILABLE);
        Activity again = cleanScreen();
        assertEquals("No RAM to clean", title(again));
        again.findViewById(R.id.button_close).performClick();
        assertTrue(again.isFinishing());
    }
}
