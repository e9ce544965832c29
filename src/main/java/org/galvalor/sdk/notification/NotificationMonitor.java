/*
 * Mirrors the device's active notifications into NotificationCache and announces every refresh
 * with a NotificationChangedEvent on the default EventBus. A refresh runs 500 ms after bind, on
 * each non-ongoing notification that is posted or removed, and on a HousingAllEvent. Each refresh
 * clears the cache and rebuilds it, skipping untitled, no-clear and ongoing-event entries and any
 * package that NotificationFilter accepts. A HookNotification posted on the bus cancels the
 * matching system notification.
 */
package org.galvalor.sdk.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galvalor.sdk.notification.event.HookNotification;
import org.galvalor.sdk.notification.event.HousingAllEvent;
import org.galvalor.sdk.notification.event.NotificationChangedEvent;

/**
 * NotificationMonitor: NotificationService 用来收集通知数据
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) public class NotificationMonitor extends
        NotificationListenerService {
    @Override
    public void onCreate() {
        // Registers before super.onCreate, paired with the unregister in onDestroy. The two
        // @Subscribe methods depend on this registration.
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override public IBinder onBind(Intent intent) {
        // The Handler is created on the thread that calls onBind, which is the main thread for a
        // service. The first refresh is therefore deferred 500 ms instead of running inside
        // onBind.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNotifications();
            }
        }, 500);

        return super.onBind(intent);
    }

    @Override public void onNotificationPosted(StatusBarNotification sbn) {
        // Ongoing notifications would be dropped by the flag filter anyway, so they do not trigger
        // a rebuild.
        if (!sbn.isOngoing()) {
            updateNotifications();
        }
    }

    @Override public void onNotificationRemoved(StatusBarNotification sbn) {
        //如果是持续通知，不需更新数据
        if (!sbn.isOngoing()) {
            updateNotifications();
        }
    }

    /**
     * The cache is cleared first, so a run that skips the loop leaves it empty: before KitKat, on
     * an HTC brand device, or with no active notifications. Both the normal path and the exception
     * path post NotificationChangedEvent, so listeners are told on every call. After an exception
     * the cache may be only partly filled.
     */
    private void updateNotifications() {
        try {
            //更新数据
            NotificationCache.getInstance().notifications.clear();
            StatusBarNotification[] notifications = getActiveNotifications();
            if (notifications != null && notifications.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    (!"htc".equalsIgnoreCase(Build.BRAND))) {
                for (StatusBarNotification sbn : notifications) {
                    //notification有可能为null
                    if (sbn.getNotification() == null || TextUtils.isEmpty(sbn.getNotification().extras.getString(Notification
                            .EXTRA_TITLE))) {
                        continue;
                    }

                    //过滤常驻消息
                    boolean isFilter = false;
                    int notificationFlag = sbn.getNotification().flags;
                    // A notification with either the NO_CLEAR or the ONGOING_EVENT bit set counts
                    // as persistent and is left out.
                    if ((notificationFlag & Notification.FLAG_NO_CLEAR) == Notification.FLAG_NO_CLEAR ||
                            (notificationFlag & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT) {
                        isFilter = true;
                    }

                    // 过滤指定包名的通知
                    if (isFilter || NotificationFilter.getInstance().accept(sbn.getPackageName())) {
                        continue;
                    }

                    HookNotification notification = new HookNotification(sbn, getApplicationContext());
                    NotificationCache.getInstance().notifications.add(notification);
                }
            }

            EventBus.getDefault().post(new NotificationChangedEvent());
        } catch (Exception e) {
            EventBus.getDefault().post(new NotificationChangedEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**********events begin**********/

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgDeleteEvent(HookNotification event) {
        // From Lollipop, the notification is cancelled by its key alone. Earlier releases use the
        // package, tag and id form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(event.key);
        } else {
            cancelNotification(event.packageName, event.groupKey, event.id);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHousingAllEvent(HousingAllEvent event) {
        // A HousingAllEvent only forces a rebuild and post, with no cancelling.
        updateNotifications();
    }
    /***********events end***********/
}
