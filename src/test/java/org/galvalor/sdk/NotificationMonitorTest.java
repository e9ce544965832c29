/*
 * Tests the notification listener service that mirrors posted notifications into NotificationCache
 * and announces changes on the default EventBus. The service is created through Robolectric, and
 * its shadow supplies the active notifications the monitor reads. A Changes subscriber counts
 * every NotificationChangedEvent. Events also flow back into the monitor: posting a cached
 * HookNotification on the bus is expected to cancel that notification, and a HousingAllEvent is
 * expected to rebuild the cache from the active list. Ongoing, untitled, no-clear and
 * com.android.systemui notifications are expected to stay out of the cache.
 */
package org.galvalor.sdk;

import android.app.Notification;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import org.galvalor.sdk.notification.NotificationCache;
import org.galvalor.sdk.notification.NotificationMonitor;
import org.galvalor.sdk.notification.event.HookNotification;
import org.galvalor.sdk.notification.event.HousingAllEvent;
import org.galvalor.sdk.notification.event.NotificationChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {

    /** Counts the NotificationChangedEvents the monitor posts. */
    public static class Changes {
        public int count;

        @Subscribe
        public void onChanged(NotificationChangedEvent event) {
            count++;
        }
    }

    /**
     * The default EventBus is process-wide, so this counter is registered in setUp and
     * unregistered in tearDown; otherwise a stale subscriber would keep counting in later tests.
     */
    private final Changes changes = new Changes();
    private ServiceController<NotificationMonitor> controller;
    private NotificationMonitor monitor;
    private ShadowNotificationListenerService shadow;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(NotificationMonitor.class).create();
        monitor = controller.get();
        shadow = shadowOf(monitor);
        EventBus.getDefault().register(changes);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(changes);
        controller.destroy();
    }

    /**
     * Every notification gets a small icon; a null title leaves the content title unset, which
     * gives the untitled case.
     */
    static Notification.Builder notification(String title) {
        Notification.Builder builder = new Notification.Builder(RuntimeEnvironment.getApplication())
                .setSmallIcon(android.R.drawable.star_on);
        return title == null ? builder : builder.setContentTitle(title);
    }

    /**
     * Formats each cached entry as package:title so that a whole cache can be compared in one
     * assertion.
     */
    private static List<String> cachedTitles() {
        List<String> titles = new ArrayList<>();
        for (HookNotification notification : NotificationCache.getInstance().notifications) {
            titles.add(notification.packageName + ":" + notification.title);
        }
        return titles;
    }

    @Test
    public void keepsPostedNotificationCancelsOnePostedBackAndRebuildsOnHousingAll() {
        shadow.addActiveNotification("com.example.chat", 7, notification("Hello").build());
        // The notification passed in comes from the shadow's active list, so it carries the
        // package, id and title added just above.
        monitor.onNotificationPosted(monitor.getActiveNotifications()[0]);
        assertEquals(List.of("com.example.chat:Hello"), cachedTitles());
        assertEquals(1, changes.count);

        // Posting the cached HookNotification itself on the bus is the cancel request; afterwards
        // the shadow is expected to list no active notifications.
        EventBus.getDefault().post(NotificationCache.getInstance().notifications.get(0));
        assertEquals(0, monitor.getActiveNotifications().length);

        // With nothing active, a HousingAllEvent is expected to empty the cache and post a second
        // change event, making two in total.
        EventBus.getDefault().post(new HousingAllEvent());
        assertEquals(List.of(), cachedTitles());
        assertEquals(2, changes.count);
    }

    @Test
    public void leavesOutOngoingUntitledNoClearAndSystemNotifications() {
        shadow.addActiveNotification("com.example.photo", 1, notification("Photo")
                .setLargeIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build());
        shadow.addActiveNotification("com.example.music", 2, notification("Song")
                .setOngoing(true).build());
        shadow.addActiveNotification("com.example.sync", 3, notification(null).build());
        Notification noClear = notification("Pinned").build();
        noClear.flags |= Notification.FLAG_NO_CLEAR;
        shadow.addActiveNotification("com.example.pin", 4, noClear);
        shadow.addActiveNotification("com.android.systemui", 5, notification("USB").build());
        shadow.addActiveNotification("com.example.chat", 6, notification("Hello").build());

        // The test relies on the shadow returning notifications in the order they were added:
        // index 0 is the photo with a large icon, index 1 the ongoing song.
        StatusBarNotification[] active = monitor.getActiveNotifications();
        // An ongoing notification is expected to be ignored entirely, so no change event is
        // posted.
        monitor.onNotificationPosted(active[1]);
        assertEquals(0, changes.count);

        // Only the callback runs and the photo is not removed from the shadow's list, so the
        // rebuild is expected to still include it. Only the photo and chat survive the filters,
        // and one change event is posted.
        monitor.onNotificationRemoved(active[0]);
        assertEquals(List.of("com.example.photo:Photo", "com.example.chat:Hello"), cachedTitles());
        assertEquals(1, changes.count);
    }
}
