/*
 * Listens for screen-on and package add or remove broadcasts and reports to a server: installs and
 * uninstalls of the launcher package, and at most one active report per eight hours. Screen-on
 * schedules a delayed message on a private HandlerThread. The handler checks the last successful
 * report time kept in prefs and starts a ReportTask, whose success result records that time and
 * clears pendingTask. The lock guards pendingTask between the broadcast thread and the report
 * callback.
 */
package com.lanvavik.tools.flashtorch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanvavik.launcher.stats.LauncherStats;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;
import com.lanvavik.tools.flashtorch.utils.TorchPrefs;

import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.PackageUtils;
import org.report.client.ActiveRequest;
import org.report.client.InstallRequest;
import org.report.client.Protocol;
import org.report.client.ReportTask;
import org.report.client.UninstallRequest;

/**
 * 闪光灯守护。
 */
public class TorchDaemon extends BroadcastReceiver {

    /**
     * getInstance is synchronized, so only one instance and one HandlerThread are ever created.
     */
    private static TorchDaemon instance;

    public Handler handler;

    private Lock lock = new ReentrantLock();
    private Future<?> pendingTask;
    /**
     * Application context taken from TorchApplication at construction; all reports use it instead
     * of the context passed to onReceive.
     */
    private Context context;

    private TorchDaemon() {
        context = TorchApplication.appContext;
        // The thread is started and never quit, so the handler's looper lasts as long as the
        // process.
        HandlerThread thread = new HandlerThread("torch");
        thread.start();
        handler = new DaemonHandler(thread.getLooper());
    }

    public static synchronized TorchDaemon getInstance() {
        if (instance == null) {
            instance = new TorchDaemon();
        }

        return instance;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // tryLock skips this screen-on instead of blocking the broadcast thread while the
            // result callback holds the lock.
            if (lock.tryLock()) {
                try {
                    // A report still in flight means nothing new is scheduled.
                    if (pendingTask == null || pendingTask.isDone() || pendingTask
                            .isCancelled()) {
                        // Removing first collapses repeated screen-ons: only the latest stays
                        // queued, so the check runs 30,000 ms after the last screen-on.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 30 * 1000);
                    }
                } finally {
                    lock.unlock();
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Uri data = intent.getData();
            String packageName = data.getEncodedSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // EXTRA_REPLACING is true during an update, so only real uninstalls and fresh
                // installs of the launcher package are reported.
                if (!replacing) {
                    if ("com.lanvavik.launcher".equals(packageName)) {
                        new ReportTask(context, ContextHelper.getInstance(context)
                                .getServerUrl(), new UninstallRequest(context, packageName)).execute();
                    }
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (!replacing) {
                    if ("com.lanvavik.launcher".equals(packageName)) {
                        InstallRequest request = new InstallRequest(context);
                        request.packageName = packageName;
                        request.installTime = System.currentTimeMillis();
                        // The signature bytes are digested by HashUtils; when none are found the
                        // request carries a null signature.
                        byte[] signature = PackageUtils.getSignatureBytes(context, packageName);
                        if (signature != null) {
                            request.signature = HashUtils.digest(signature);
                        } else {
                            request.signature = null;
                        }
                        new ReportTask(context, ContextHelper.getInstance(context)
                                .getServerUrl(), request).execute();
                    }
                }
            }
        }
    }

    private final class DaemonHandler extends Handler {

        public DaemonHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Captured once and stored on success, so the next window counts from when
                    // this check ran, not from when the server answered.
                    final long now = System.currentTimeMillis();
                    long lastActive = TorchPrefs.getLong(context, "sp_key_last_active", 0);
                    // 28,800,000 ms is 8 hours: if lastActive was 3 hours ago the gap of
                    // 10,800,000 is inside it and nothing is sent; a lastActive later than now, as
                    // after a clock change, falls through and reports.
                    if (now >= lastActive && (now - lastActive) <= 28800000L) {
                        break;
                    }

                    String uid = LauncherStats.getClientId(context);
                    ActiveRequest request = new ActiveRequest(context, uid);
                    // Assigned here without the lock, while onReceive reads it under the lock.
                    pendingTask = new ReportTask(context, ContextHelper.getInstance(context)
                            .getServerUrl(), request) {
                        @Override
                        protected void onResult(Protocol.Response result) {
                            // Only code 1 counts as success; on any other code no time is saved
                            // and pendingTask stays set, so a later screen-on may schedule again
                            // once that task is done.
                            if (result.code == 1) {
                                TorchPrefs.putLong(context, "sp_key_last_active", now);
                                // Taking the lock pairs with the tryLock in onReceive, so a
                                // screen-on never reads pendingTask while it is being cleared.
                                lock.lock();
                                pendingTask = null;
                                lock.unlock();
                                LauncherStats.onActiveReported();
                            }
                        }
                    }.execute();
                    break;
            }
        }
    }
}
