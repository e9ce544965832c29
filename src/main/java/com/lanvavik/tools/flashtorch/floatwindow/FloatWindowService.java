/*
 * Every entry point here ends in refresh: a start command, the once-a-minute time tick and the
 * toolbar-state broadcast all re-apply the eye-protection filter, re-apply the floating windows
 * and then rebuild or cancel the toolbar notification. The toolbar's torch button comes back into
 * this service as ACTION_TORCH instead of opening the main screen directly, so a close broadcast
 * can go out first. The other buttons open the main screen straight away with their index as
 * extra_from. The receiver lives exactly from onCreate to onDestroy.
 */
package com.lanvavik.tools.flashtorch.floatwindow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchMainActivity;
import com.lanvavik.tools.flashtorch.utils.LightUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;

/**
 * Keeps the overlays and the notification toolbar as the settings say. Started by the main
 * screen, it refreshes them every minute and when the toolbar setting changes.
 */
public class FloatWindowService extends Service {

    static final String ACTION_TORCH = "com.lanvavik.tools.flashtorch.TOOLBAR_TORCH";
    /**
     * One id serves both notify and cancel, so each refresh replaces the previous toolbar instead
     * of stacking another.
     */
    static final int TOOLBAR_ID = 3235;

    /**
     * The toolbar's buttons, in the order of TorchMainActivity's extra_from (0 ruler, 1 colour
     * light, 2 mirror, 3 eye protection, 4 torch, 5 Morse).
     */
    private static final int[] BUTTONS = {R.id.toolbar_ruler, R.id.toolbar_colorlight, R.id.toolbar_mirror,
            R.id.toolbar_sight, R.id.toolbar_torch, R.id.toolbar_morse};

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refresh();
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_TIME_TICK reaches only receivers registered in code, which is why the filter is
        // built here rather than declared in the manifest.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction("com.lanvavik.tools.touch.ACTION_NOTIFICATION_STATE_CHANGED");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The intent is null when the system restarts this sticky service, and then only the
        // refresh below runs.
        if (intent != null && ACTION_TORCH.equals(intent.getAction())) {
            // The mirror frees the camera before the main screen presses its power switch.
            sendBroadcast(new Intent("com.lanvavik.tools.touch.ACTION_NOTIFICATION_FORCE_CLOSE_RULER"));
            startActivity(mainScreen(4));
        }
        refresh();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private void refresh() {
        LightUtils.refreshSightState(this);
        FloatWindow.refreshFloating(this);
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (!PrefsHelper.getBoolean(this, "sp_notification_tools", true)) {
            manager.cancel(TOOLBAR_ID);
            return;
        }
        final RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_toolbar);
        // Each button gets its own request code i. PendingIntents whose intents differ only in
        // extras count as the same one, so with a shared code FLAG_UPDATE_CURRENT would give every
        // button the last extra_from.
        for (int i = 0; i < BUTTONS.length; i++) {
            views.setOnClickPendingIntent(BUTTONS[i], i == 4
                    ? PendingIntent.getService(this, i, new Intent(this, FloatWindowService.class).setAction(ACTION_TORCH),
                    PendingIntent.FLAG_UPDATE_CURRENT)
                    : PendingIntent.getActivity(this, i, mainScreen(i), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        final Notification toolbar = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setContent(views).setOngoing(true).build();
        manager.notify(TOOLBAR_ID, toolbar);
    }

    private Intent mainScreen(final int from) {
        // NEW_TASK is required because the intent is started from a service or a notification,
        // outside any activity task.
        return new Intent(this, TorchMainActivity.class).putExtra("extra_from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
