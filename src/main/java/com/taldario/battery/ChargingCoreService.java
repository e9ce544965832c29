/*
 * Runs the charging features as a service that only a caller holding the signed token can start.
 * startChargingService resolves a handler service for the charging action and starts it with that
 * token. onStartCommand checks the token and the launcher condition. On the first valid start it
 * registers a receiver for package and screen events on a private handler thread, and it rebuilds
 * the charge tracker in the shared BatteryApp. onDestroy unregisters the receiver, releases the
 * app's charging state and quits that thread.
 */
package com.taldario.battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.taldario.battery.monitor.ChargeStateTracker;
import com.taldario.util.SignUtils;

import java.util.List;

import org.interlaken.common.utils.PackageUtils;

public final class ChargingCoreService extends Service {
    private Context appContext;
    private Handler handler;
    private ChargingEventReceiver receiver;
    /**
     * Set after the first valid start, so the receivers and the tracker are set up once per
     * service instance; later starts only refresh.
     */
    private boolean started = false;

    /**
     * Does nothing unless isSupportedLauncher is true. If no service resolves, the implicit intent
     * is started as it is, and any exception is swallowed.
     */
    static void startChargingService(final Context context) {
        final boolean isSupportedLauncher = isSupportedLauncher(context);
        try {
            Intent charging = null;
            if (isSupportedLauncher) {
                charging = new Intent("com.battery.c.model.ACTION_CHARGING");
                ResolveInfo service = pickServiceInfo(
                        context.getPackageManager().queryIntentServices(charging, 0));
                if (service != null) {
                    ComponentName cn = new ComponentName(service.serviceInfo.packageName,
                            service.serviceInfo.name);
                    charging = new Intent(charging);
                    charging.setComponent(cn);
                }
                charging.putExtra("extra_t", SignUtils.sign(BatteryConfig.key));
                context.startService(charging);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it always returns an entry, falling back to
     * the first one.
     */
    private static ResolveInfo pickServiceInfo(final List<ResolveInfo> resolves) {
        if (resolves != null && !resolves.isEmpty()) {
            // Prefer the launcher itself
            for (ResolveInfo ri : resolves) {
                if (ri.serviceInfo.packageName.equals("com.lanvavik.launcher")) {
                    return ri;
                }
            }

            // Then any other apus package
            for (ResolveInfo ri : resolves) {
                if (ri.serviceInfo.packageName.contains("apus")) {
                    return ri;
                }
            }

            // Otherwise the first match
            return resolves.get(0);
        }

        return null;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // The handler is passed to registerReceiver, so the receiver's onReceive runs on this
        // background thread and not on the main thread.
        HandlerThread ht = new HandlerThread("charging");
        ht.start();

        handler = new Handler(ht.getLooper());
        receiver = new ChargingEventReceiver(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        boolean tokenValid = false;
        if (null != intent) {
            String action = intent.getAction();
            // The token must match what startChargingService attaches: the SignUtils signature of
            // BatteryConfig.key, under this exact action.
            if (!TextUtils.isEmpty(action) && action.equals("com.battery.c.model.ACTION_CHARGING")) {
                String userToken = intent.getStringExtra("extra_t");
                String key = SignUtils.sign(BatteryConfig.key);
                if (!TextUtils.isEmpty(userToken) && userToken.equals(key)) {
                    tokenValid = true;
                }
            }
        }

        if (tokenValid && isSupportedLauncher(appContext)) {
            if (!started) {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                // Package broadcasts carry a package: data URI, and the filter does not match them
                // unless this scheme is added.
                intentFilter.addDataScheme("package");
                try {
                    registerReceiver(receiver, intentFilter, null, handler);
                } catch (Exception e) {

                }

                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.setPriority(1000);
                try {
                    registerReceiver(receiver, intentFilter, null, handler);
                } catch (Exception e) {

                }
                BatteryApp app = BatteryApp.getInstance(this);

                ChargingState chargingState = app.chargingState;
                // The old tracker is destroyed before the new one is built, so at most one tracker
                // is attached to the charging state at a time.
                if (null != chargingState) {
                    // Replace any previous tracker with a fresh one
                    ChargeStateTracker oldTracker = app.tracker;
                    if (null != oldTracker) {
                        oldTracker.destroy();
                        app.tracker = null;
                    }
                    ChargeStateTracker tracker = new ChargeStateTracker(app.context);
                    tracker.attach(chargingState);
                    tracker.start();
                    app.tracker = tracker;

                    ChargeStateTracker mainTracker = app.mainTracker;
                    // Clears pending 257 and 258 messages and queues a single 257 after 500 ms, so
                    // repeated setups do not stack messages.
                    mainTracker.handler.removeMessages(257);
                    mainTracker.handler.removeMessages(258);
                    mainTracker.handler.sendEmptyMessageDelayed(257, 500L);
                }
                started = true;
            }

            ChargingHelper.refresh(getApplicationContext(), false);
            // START_REDELIVER_INTENT makes a restarted service get the same intent back, so the
            // token check passes again.
            return Service.START_REDELIVER_INTENT;
        } else {
            stopSelf();
            // A start without a valid token, or on an unsupported launcher, stops the service, and
            // START_NOT_STICKY keeps the system from restarting it.
            return Service.START_NOT_STICKY;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            try {
                unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }
        // Teardown runs only when the app holds a charging state: it releases the app, disables
        // the main tracker and closes the state.
        BatteryApp app = BatteryApp.getInstance(this);
        ChargingState chargingState = app.chargingState;
        if (null != chargingState) {
            app.release();
            app.mainTracker.setEnabled(false);
            chargingState.close();
        }
        if (null != handler) {
            handler.getLooper().quit();
        }
    }

    /**
     * True when the code runs inside the launcher package itself. Otherwise the launcher's version
     * code decides: 141 gives true and 142 gives false.
     */
    private static boolean isSupportedLauncher(Context context) {
        boolean isSupportedLauncher = false;
        if (context.getPackageName().equals("com.lanvavik.launcher")) {
            isSupportedLauncher = true;
        } else {
            int versionCode = PackageUtils.getVersionCode(context, "com.lanvavik.launcher");
            // Launcher missing or older than version 142
            if (versionCode < 142) {
                isSupportedLauncher = true;
            }
        }
        return isSupportedLauncher;
    }


    private static final class ChargingEventReceiver extends BroadcastReceiver {
        private ChargingCoreService service;

        private ChargingEventReceiver(ChargingCoreService service) {
            this.service = service;
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (null == intent) {
                return;
            }

            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                BatteryApp.getInstance(service.appContext).setScreenOff(false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                BatteryApp app = BatteryApp.getInstance(service.appContext);
                app.setScreenOff(true);
                app.screenOff = true;
                ChargingHelper.refresh(service.appContext, true);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Each package install re-checks the launcher condition and stops the service if
                // it no longer holds.
                if (!isSupportedLauncher(service.appContext)) {
                    service.stopSelf();
                    return;
                }

                BatteryConfig.init(service.appContext);
                BatteryConfig.refresh(service.appContext);

                // For a data URI package:com.example.app this gives com.example.app.
                final String pkg = intent.getData().getEncodedSchemeSpecificPart();
                // A new install (not an update) of a package whose name contains apus stops this
                // service and makes BatteryApp reload.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) &&
                        !TextUtils.isEmpty(pkg) && pkg.contains("apus")) {
                    service.stopSelf();
                    BatteryApp.getInstance(service.appContext);
                    BatteryApp.reload();
                }
            }
        }
    }
}
