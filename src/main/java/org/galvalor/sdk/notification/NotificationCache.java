/*
 * Singleton created eagerly that exposes one shared, mutable list; readers and writers all work on
 * the same list object.
 */
package org.galvalor.sdk.notification;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.sdk.notification.event.HookNotification;

/**
 * NotificationCache: the notifications NotificationMonitor last kept, read by the locker's
 * notification page.
 */
public class NotificationCache {

    private static final NotificationCache INSTANCE = new NotificationCache();

    public final List<HookNotification> notifications = new ArrayList<>();

    public static NotificationCache getInstance() {
        return INSTANCE;
    }
}
