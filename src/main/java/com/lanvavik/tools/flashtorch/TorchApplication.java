/*
 * Sets up a flashlight app's process. attachBaseContext publishes the application as a static
 * context, and onCreate then configures a consent core, crash reporting, a bound TorchService, a
 * remote-config layer with file and config listeners, background daemons, push and analytics. The
 * consent core's one-time setup may post a notification, register agree or disagree listeners, or
 * apply a stored correction. A callback added to e_2's list runs initPushManager (main process
 * only) and startOdinService when it is invoked. Most steps after crash setup depend on a
 * process-name check, and AnalyticsConfig and OdinConfig are registered by class and read the
 * static context set in attachBaseContext.
 */
package com.lanvavik.tools.flashtorch;

import a.a.g_2;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lanvavik.tools.flashtorch.config.TorchManager;
import com.lanvavik.tools.flashtorch.push.PushMessageCallback;
import com.lanvavik.tools.flashtorch.task.DelayedTasks;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.fantasy.core.c_2;
import com.fantasy.core.c_2$1;
import com.fantasy.core.c_2$2;
import com.fantasy.core.c_2$3;
import com.fantasy.core.d_2;
import com.fantasy.core.e_2;
import com.fantasy.core.f_2;
import com.fantasy.core.j_2;
import com.fantasy.core.j_2$1;
import com.lachesis.common.AlexListener;
import com.lachesis.gcm.daemon.GcmDaemon;
import com.lachesis.module.jobscheduler.daemon.JobSchedulerDaemon;
import com.wasp.sdk.push.PushMessageManager;
import com.wasp.sdk.push.PushMessageManager$1;
import com.wasp.sdk.push.PushMessageManager$2;

import java.util.Arrays;
import java.util.List;

import org.interlaken.common.e.ad;
import org.interlaken.common.e.af;
import org.interlaken.common.e.i_2;
import org.interlaken.common.e.k_2;
import org.interlaken.common.e.l;
import org.interlaken.common.e.y;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.extention.PlanetNeptune;

/**
 * Startup order matters: attachBaseContext sets org.uma.a_2.a before onCreate runs, and appContext
 * is assigned early in onCreate, before any anonymous config object below can be asked for a
 * value.
 */
public class TorchApplication extends Application {

    /**
     * Assigned from getApplicationContext in onCreate and read by the anonymous config objects; it
     * stays null until onCreate reaches that assignment.
     */
    public static Context appContext;
    /**
     * Both callbacks are empty; the single instance exists so the bind in onCreate and the unbind
     * in onTerminate refer to the same connection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    };
    /**
     * Filled in onCreate from y.a() and compared with the package name to decide whether push
     * setup and the daemon branch run in this process.
     */
    String processName;

    /**
     * Runs before onCreate, so the static context set here is already available to every later
     * step, including the static config classes at the end of the class.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        if ((Object) this instanceof Activity) {
            throw new IllegalArgumentException("context can not be a Activity");
        }
        // AnalyticsConfig, OdinConfig and the remote-config callbacks read this static field, so
        // it must be set before any of them is registered or queried.
        org.uma.a_2.a = this;
        g_2.a(this);
        PlanetNeptune.a(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Loads AsyncTask on the startup thread before any library touches it; any failure is
        // swallowed so startup still continues.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored.
        }

        appContext = getApplicationContext();
        processName = y.a();
        e_2 fantasyEvents = e_2.a();
        // When invoked, push setup runs only if this process's name equals the package name, while
        // startOdinService runs in every process.
        e_2.a_2 consentCallback = new e_2.a_2() {
            @Override
            public final void a() {
                if (TextUtils.equals(processName, getPackageName())) {
                    initPushManager();
                }
                startOdinService();
            }
        };
        // The listener list is guarded by the lock object e_2.b, so this add cannot interleave
        // with other code that holds the same lock.
        synchronized (e_2.b) {
            fantasyEvents.a.add(consentCallback);
        }
        // Answers queries from the consent core: events go to analytics under the key "fantasy",
        // the boolean choice is passed to g_2.b unchanged, and a() names the main activity class.
        com.fantasy.core.b_2.a_2 config = new com.fantasy.core.b_2.a_2() {
            @Override
            public final String b() {
                return org.homeplanet.c.d_2.b(appContext);
            }

            @Override
            public final com.fantasy.core.b_2.c_2 c() {
                return new com.fantasy.core.b_2.c_2("");
            }

            @Override
            public final boolean d() {
                long planetFlag = PlanetNeptune.a(appContext);
                // A flag of 0 or 57 makes d() return false; any other value, for example 5, makes
                // it return true.
                final boolean isGdprUi = (planetFlag == 0 || 57 == planetFlag);
                return !isGdprUi;
            }

            @Override
            public final void a(final int scene, final Bundle p) {
                org.alex.analytics.biz.a.a.a_2.a("fantasy").a().b().a(scene, p);
            }

            @Override
            public final void a(final boolean yesOrNo) {
                if (yesOrNo) {
                    g_2.b(true);
                } else {
                    g_2.b(false);
                }
            }

            @Override
            public final String a() {
                return "com.lanvavik.tools.flashtorch.TorchMainActivity";
            }

            @Override
            public final int e() {
                return R.drawable.selector_gdpr_dialog_btn;
            }

            @Override
            public final int f() {
                return 1;
            }

            @Override
            public final int g() {
                return 3;
            }
        };

        // Fantasy consent core init, done only once.
        com.fantasy.core.b_2 fantasyCore = com.fantasy.core.b_2.a();
        // The static flag is set true at the end of this block, so the whole consent setup runs at
        // most once per process.
        if (!com.fantasy.core.b_2.a) {
            // Stores the config and the application context on the shared core instance before any
            // of the core queries below run.
            fantasyCore.c = config;
            fantasyCore.b = getApplicationContext();
            org.homeplanet.c.e_2.a();
            // This result gates the start event, the version bookkeeping, the notification and the
            // updater; when it is false, only the consent-state branches run.
            boolean isMainProcess = fantasyCore.m();
            if (isMainProcess) {
                k_2.a = true;
            }
            // Consent state is read once here and reused for the notification and the
            // agree/disagree branches below, so a change made during this block is not seen.
            boolean isAgreed = fantasyCore.d.a();
            if (isMainProcess) {
                com.fantasy.core.d.a_2.a_3.a.b.sendEmptyMessage(1001);
                try {
                    // Any exception while gathering these values is caught and replaced by a
                    // single event that carries a crash flag, so reporting never stops startup.
                    String flag = "" + com.fantasy.core.b_2.b_3.a.c.g();
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "fantasy_process_start");
                    bundle.putString("style_s", String.valueOf(com.fantasy.core.b_2.b_3.a.j()));
                    bundle.putString("text_s", String.valueOf(d_2.c(com.fantasy.core.b_2.b_3.a.b)));
                    bundle.putString("flag_s", flag);
                    bundle.putString("type_s", String.valueOf(isAgreed));
                    com.fantasy.core.e.b_2.a(67240565, bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag_s", "fan_app_start_crash");
                    com.fantasy.core.e.b_2.a(67247477, bundle);
                }
                // Remember the previous fantasy version after an app update.
                int versionCode = ad.a(this);
                // Runs only after an upgrade: with a stored code of 10 and a current code of 12,
                // any non-empty current version string is copied to the dao key, the version key
                // is rewritten, and 12 is stored so the block is skipped on the next launch.
                if (k_2.a(this, "p_k_last_version__code") < versionCode) {
                    String currentVersion = k_2.a(this, "p_k_cur_fan_version", "");
                    if (TextUtils.isEmpty(currentVersion)) {
                        k_2.b(this, "p_k_cur_fan_version", "2.4.20-release");
                    } else {
                        k_2.b(this, com.fantasy.core.dao.e_2.a, currentVersion);
                        k_2.b(this, "p_k_cur_fan_version", "2.4.20-release");
                    }
                    k_2.a(this, "p_k_last_version__code", versionCode);
                }
                // The reminder notification is posted only when j() is true and consent is not yet
                // given; a null core context skips it.
                if (fantasyCore.j() && !isAgreed) {
                    Context coreContext = fantasyCore.b;
                    if (coreContext != null) {
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(coreContext);
                        Intent intent = new Intent();
                        intent.setClassName(coreContext.getPackageName(), "com.fantasy.guide.activity.FantasyRouter");
                        // A new task is needed because the start does not come from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The request code matches the notification id, and FLAG_CANCEL_CURRENT
                        // replaces any earlier pending intent with this one.
                        PendingIntent contentIntent = PendingIntent.getActivity(coreContext, 7832747, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        String title = coreContext.getString(com.fantasy.core.R.string.update_notification_title);
                        com.fantasy.core.b_2.c_2 iconConfig = com.fantasy.core.b_2.b_3.a.f();
                        // Stays -1 when the core has no icon config, and is then passed to the
                        // builders as is.
                        int smallIcon = -1;
                        if (iconConfig != null) {
                            smallIcon = iconConfig.a;
                        }
                        Notification notification;
                        // API 26 and later require a channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String channelName = coreContext.getString(com.fantasy.core.R.string.notification_channel_title);
                            // Creating a channel whose id already exists does not add a second
                            // one, so running this on every start is harmless.
                            NotificationChannel channel = new NotificationChannel("com.fantasy.guide.notification.ChannelId",
                                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
                            ((NotificationManager) coreContext.getSystemService(Context.NOTIFICATION_SERVICE))
                                    .createNotificationChannel(channel);
                            notification = new Notification.Builder(coreContext, "com.fantasy.guide.notification.ChannelId")
                                    .setSmallIcon(smallIcon).setContentTitle(title)
                                    .setContentText(coreContext.getText(com.fantasy.core.R.string.update_notification_content))
                                    .setTicker(title).setAutoCancel(true).setContentIntent(contentIntent).build();
                            // So "clear all" does not remove the notification. Auto-cancel still
                            // removes it on tap.
                            notification.flags |= Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(7832747, notification);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Bit 0 of the stored cloud flag must be clear: a stored value of 2
                            // posts the notification, while 3 skips it.
                            if ((k_2.a(coreContext, "p_k_cloud_flag") & 1) == 0) {
                                Drawable drawable = coreContext.getDrawable(smallIcon);
                                // This branch needs a BitmapDrawable to build the Icon; any other
                                // drawable type posts nothing.
                                if (drawable != null && drawable instanceof BitmapDrawable) {
                                    Icon icon = Icon.createWithBitmap(((BitmapDrawable) drawable).getBitmap());
                                    notification = new Notification.Builder(coreContext).setSmallIcon(icon)
                                            .setContentTitle(title)
                                            .setContentText(coreContext.getText(com.fantasy.core.R.string.update_notification_content))
                                            .setTicker(title).setAutoCancel(true).setContentIntent(contentIntent)
                                            .getNotification();
                                    notification.flags |= Notification.FLAG_NO_CLEAR;
                                    notificationManager.notify(7832747, notification);
                                }
                            }
                        } else {
                            // Before API 24 the resource id is passed directly as the small icon.
                            notification = new Notification.Builder(coreContext).setSmallIcon(smallIcon).setContentTitle(title)
                                    .setContentText(coreContext.getText(com.fantasy.core.R.string.update_notification_content))
                                    .setTicker(title).setAutoCancel(true).setContentIntent(contentIntent).getNotification();
                            notification.flags |= Notification.FLAG_NO_CLEAR;
                            notificationManager.notify(7832747, notification);
                        }
                    }
                }
            }
            // Without consent, the labeled block either registers agree, passive_agree and
            // disagree listeners and leaves early, or falls through to the immediate steps.
            if (!isAgreed) {
                Context coreContext = fantasyCore.b;
                consent:
                {
                    // Listeners are registered only when d_2.f is false and either l() differs
                    // from 1 or d_2.c is true; in every other case, including d_2.f being true,
                    // control falls through.
                    if (!d_2.f(coreContext)) {
                        d_2.g(coreContext);
                        if (com.fantasy.core.b_2.b_3.a.l() != 1 || d_2.c(coreContext)) {
                            // Wait for the user's decision.
                            com.fantasy.core.b.a_2.a(coreContext).a("agree", new c_2$1(coreContext));
                            com.fantasy.core.b.a_2.a(coreContext).a("passive_agree", new c_2$2(coreContext));
                            com.fantasy.core.b.a_2.a(coreContext).a("disagree", new c_2$3());
                            break consent;
                        }
                    }
                    // These steps run only when no listener was registered; they end with the core
                    // config's a(false), which passes false to g_2.b.
                    if (com.fantasy.core.b_2.b_3.a.m()) {
                        c_2.a(coreContext);
                    }
                    l.a(coreContext, true, d_2.c(coreContext), "1", "", false);
                    e_2.a().b();
                    com.fantasy.core.b_2 core = com.fantasy.core.b_2.b_3.a;
                    if (core.c != null) {
                        core.c.a(false);
                    }
                }
                if (isMainProcess) {
                    // The updater is created only when m() was true; its start is guarded by the
                    // static j_2.b, so it is submitted at most once per process, and only when the
                    // net check returns true.
                    fantasyCore.e = new j_2(this);
                    if (org.interlaken.common.net.a_2.a(this)) {
                        j_2 updater = fantasyCore.e;
                        if (!j_2.b) {
                            j_2.b = true;
                            updater.a.a(new j_2$1(updater));
                        }
                    }
                }
            } else if (com.fantasy.core.b_2.b_3.a.j()) {
                String selectedCountry = k_2.a(this, "p_k_selected_coun", "");
                boolean needsCorrection = false;
                // Correction is considered only while both the correction key and the selected
                // country are empty; it is needed when i_2.a is false for i_2.b's value and true
                // for the country from i_2.a(this).
                if (TextUtils.isEmpty(k_2.a(this, "p_k_is_correction", "")) && TextUtils.isEmpty(selectedCountry)) {
                    String country = i_2.a(this);
                    needsCorrection = !i_2.a(i_2.b(this)) && i_2.a(country);
                }
                if (needsCorrection) {
                    k_2.b(this, "p_k_is_eu_final", String.valueOf(d_2.c(this)));
                    f_2.b(this);
                    d_2.a(this, true);
                    // Writing "true" here makes the empty-check above fail on later starts, so the
                    // correction is applied once.
                    k_2.b(this, "p_k_is_correction", "true");
                }
            }
            // Set after all branches, so an exception thrown above leaves the flag false.
            com.fantasy.core.b_2.a = true;
        }

        registerActivityLifecycleCallbacks(new com.fantasy.guide.b.b_2$1(this));

        // The same "140" is also returned by the push config's c() method.
        af.a("140");

        // When c.a.b_2.a() is true, onCreate stops here, and crash setup, the service bind, remote
        // config, daemons, push and analytics registration are all skipped.
        if (c.a.b_2.a()) {
            return;
        }

        // Crash reporting gets the app name, a fixed version string and a tag; its host, ids and
        // analytics sink come from the overrides below.
        c.a.b_2.a(this, new org.hera.crash.c_2(this,
                appContext.getString(R.string.app_name),
                "1.5.9.1013",
                "torch") {
            @Override
            protected final String f_() {
                String prefix = "crash.host";
                // The key alternates by the current millisecond: an even time gives "crash.host1"
                // and an odd one "crash.host2", choosing between two entries in ContextHelper's
                // properties.
                return ContextHelper.getInstance(appContext)
                        .properties.getProperty(prefix + (System.currentTimeMillis() % 2 + 1));
            }

            @Override
            public final String b() {
                return org.interlaken.common.e.c_2.a(appContext, null);
            }

            @Override
            public final String c() {
                return org.interlaken.common.e.c_2.a(appContext);
            }

            @Override
            protected final org.hera.crash.f_2 d() {
                return new org.hera.crash.f_2() {
                    @Override
                    public final void a(final int scene, final String key, final Bundle params) {
                        // Crash events go to the same analytics call that the remote-config layer
                        // uses, keyed by the given key.
                        org.alex.analytics.biz.a.a.a_2.a(key).a(scene, params);
                    }
                };
            }
        });

        // BIND_AUTO_CREATE starts TorchService if needed and keeps it running while bound; the
        // binding is released in onTerminate.
        bindService(new Intent(appContext, TorchService.class), serviceConnection,
                BIND_AUTO_CREATE);

        // Init Neptune.
        // Neptune基础配置
        org.welmero.d_2 basicConfig = new org.welmero.d_2("com.lanvavik.tools.flashtorch") {
            @Override
            protected final org.welmero.d.a_2 a() {
                return new org.welmero.d.a_2() {
                    @Override
                    public final void a(final int scene, final String key, final Bundle params) {
                        org.alex.analytics.biz.a.a.a_2.a(key).a(scene, params);
                    }
                };
            }

            @Override
            public final String b() {
                return "1.5.9.1013";
            }

            @Override
            public final org.welmero.bean.b_2 c() {
                // Fixed base hosts and request paths for the remote-config layer; changing them
                // changes where its requests are sent.
                return new org.welmero.bean.b_2("https://r.service.example",
                        "https://u.service.example",
                        "/v1/r/ra",
                        "/v2/c/u",
                        "/v2/f/u");
            }

            @Override
            public final String d() {
                // Reads the static context set in attachBaseContext, so it does not depend on the
                // appContext field.
                return org.interlaken.common.e.c_2.a(org.uma.a_2.a, null);
            }
        };

        final org.welmero.a.b_2.a_2 listener = new org.welmero.a.b_2.a_2() {
            @Override
            public final void onFileUpdate(String oldPath, String newFilePath) {
                super.onFileUpdate(oldPath, newFilePath);
                final Context context = org.uma.a_2.a;
                // Only the old path is inspected: a ContextHelper config file queues a
                // ContextHelper reload and a TorchManager config file queues a TorchManager
                // reload, while an empty path or any other file does nothing.
                if (!TextUtils.isEmpty(oldPath)) {
                    if (ContextHelper.isConfigFile(oldPath)) {
                        // Reloads are queued as DelayedTasks objects rather than done inline in
                        // the callback.
                        org.interlaken.common.d.b_2.a().a(new DelayedTasks.ReloadContextHelper(context));
                    } else if (TorchManager.isConfigFile(oldPath)) {
                        org.interlaken.common.d.b_2.a().a(new DelayedTasks.ReloadTorchManager(context));
                    }
                }
            }

            @Override
            public final void onRemoteConfigUpdate(org.welmero.bean.RemoteConfigUpdateBean updateBean) {
                super.onRemoteConfigUpdate(updateBean);
                // Null update beans, null module lists and null entries are all skipped.
                if (updateBean != null) {
                    final List<RemoteConfigUpdateBean.ModuleBean> list = updateBean.c;
                    if (list != null) {
                        for (RemoteConfigUpdateBean.ModuleBean bean : list) {
                            if (bean != null) {
                                TextUtils.isEmpty(bean.a);
                            }
                        }
                    }
                }
            }
        };

        // Module names handed to the remote-config layer first, then the listener, then the basic
        // config.
        final List<String> configAbTestRequester = Arrays.asList("NotifyClean",
                "Trade_NotifyAds", "Trade_CallShow", "Trade_AppExit",
                "Trade_NotifyBox", "Trade_App_Lock", "Trade_Splash",
                "Trade_BackFull", "Trade_Exit_Clean", "Trade_Shuffle",
                "Trade_CleanAppV1", "Trade_Uninstall", "trade_recommend",
                "trade_Inters", "Trade_SkConfig", "trade_score",
                "g_trade_one_tap_clean", "g_trade_cleaner_app_v3",
                "g_trade_locker_v5_ad", "g_trade_locker_v5",
                "x_odin");

        PlanetNeptune.a(configAbTestRequester);

        // 远程配置&数据&文件更新监听
        PlanetNeptune.a(listener);
        PlanetNeptune.a(this, basicConfig);

        // True only when y.a()'s value equals the literal package name; the UI, daemon and push
        // setup below depend on it.
        final boolean inMainProcess = "com.lanvavik.tools.flashtorch".equals(processName);
        // Given an empty anonymous i_2, so every override keeps its default.
        com.nox.g_2.a(this, new com.nox.i_2() {
        });

        if (inMainProcess) {
            // Init daemon.
            UiUtils.init(appContext, appContext.getPackageName());
            PlanetNeptune.a(appContext);

            // Daemon setup order: the process name first, then a listener whose log calls are
            // dropped, then a builder holding the job-scheduler and GCM daemon entries.
            com.lachesis.daemon.a_2.a(processName);
            com.lachesis.daemon.a_2.a(new AlexListener() {
                @Override
                public final void log(int type, Bundle params) {
                }
            });
            com.lachesis.daemon.a_2.a(this, new com.lachesis.common.b_2()
                    .a(new JobSchedulerDaemon.a_2())
                    .a(new GcmDaemon.a_2()));

            // Push setup can also run later through consentCallback; the receiver and handler null
            // checks in initPushManager keep a second call from registering them twice.
            if (d_2.a()) {
                initPushManager();
            }
        }

        org.odin.c_2.a(this);
        // Use Alex to report analytics
        g_2.a(this, AnalyticsConfig.class);
        if (d_2.a()) {
            // startOdinService may run here and again from consentCallback, and each call repeats
            // org.odin.c_2.a(this).
            startOdinService();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the binding made in onCreate, using the same connection instance.
        this.appContext.unbindService(serviceConnection);
    }

    /**
     * Builds the push config, stores it on the shared PushMessageManager, registers its receiver
     * and main-looper handler once, submits the start task and maps callback key 141 to a fresh
     * PushMessageCallback; it can run more than once per process.
     */
    final void initPushManager() {
        // 获取pushManager
        final PushMessageManager pushManager = PushMessageManager.a();

        // 初始化push Config配置
        final com.wasp.sdk.push.a_2 config  = new com.wasp.sdk.push.a_2() {
            @Override
            public final String b() {
                return org.interlaken.common.e.c_2.a(TorchApplication.this.getApplicationContext(),
                        "");
            }

            @Override
            public final String d() {
                return org.interlaken.common.e.c_2.a(TorchApplication.this.getApplicationContext());
            }

            @Override
            public final String a() {
                return "1.5.9.1013";
            }

            @Override
            public final String c() {
                return "140";
            }

            @Override
            public final String e() {
                return "YOUR_PUSH_PRODUCT_ID";
            }
        };

        pushManager.b = getApplicationContext();
        // 判断config是否改变
        boolean configChanged = false;
        // configChanged stays false on the first call, when no config is stored yet, and becomes
        // true only when all five values differ from the stored config's.
        if (pushManager.a != null && !pushManager.a.equals(config)) {
            if (!TextUtils.equals(pushManager.a.e(), config.e())
                && !TextUtils.equals(pushManager.a.a(), config.a())
                && !TextUtils.equals(pushManager.a.d(), config.d())
                && !TextUtils.equals(pushManager.a.b(), config.b())
                && !TextUtils.equals(pushManager.a.c(), config.c())) {
                configChanged = true;
            }
        }
        // The new config replaces the old one before the start task is submitted, so the task and
        // later calls see the same config.
        pushManager.a = config;

        // A null result from c() skips both the receiver and the handler setup.
        if (pushManager.c() != null) {
            // The null check keeps a repeat call from registering a second receiver.
            if (pushManager.d == null) {
                pushManager.d = pushManager.new b_2();
                IntentFilter connectFilter = new IntentFilter();
                connectFilter.addAction("com.wasp.push.onconnlost");
                connectFilter.addAction("com.wasp.push.onreceivemsg");
                connectFilter.addAction(Intent.ACTION_SCREEN_ON);
                // A failed registration is ignored; d stays set, so no retry happens on a later
                // call.
                try {
                    pushManager.c()
                            .registerReceiver(pushManager.d, connectFilter);
                } catch (Exception e) {
                    // ignore
                }
            }

            //处理message事件
            if (pushManager.e == null) {
                // The handler is bound to the main looper of the context c() returns, so its
                // messages run on that thread.
                pushManager.e = new PushMessageManager$2(pushManager, pushManager.c()
                        .getMainLooper());
            }
        }

        // The start work is submitted to the manager's executor j with the config and the change
        // flag, so this method returns without waiting for it.
        pushManager.j.submit(new PushMessageManager$1(pushManager, config,
                configChanged));

        // 初始化push 事件监听回调
        final com.wasp.sdk.push.b.a_2 pushCallback = new PushMessageCallback();

        if (!TextUtils.isEmpty("141")) {
            // Removing before putting leaves exactly one callback under key 141, replacing any
            // from an earlier call; the same key parsed as the integer 141 is then passed to the
            // callback.
            pushManager.g.remove("141");
            pushManager.g.put("141", pushCallback);
            try {
                pushCallback.a(Integer.valueOf("141"));
            } catch (NumberFormatException e) {
                // ignored.
            }
        }
    }

    final void startOdinService() {
        org.odin.c_2.a(this);
        // Both preferences default to true when unset, so on a fresh install isGdprTakeEffect is
        // true and OdinConfig is not registered; once either is stored as false, the next call
        // registers it.
        final boolean isFirstInstallLocker = PrefsHelper.getBoolean(this, "sp_k_f_e", true);
        final boolean isSplashGdprFirst = org.homeplanet.prefs.SharedPrefUtils.getBoolean(this, "gdpr_splash",
                "gdpr_torch_is_first", true);
        final boolean isGdprTakeEffect = isFirstInstallLocker && isSplashGdprFirst;
        if (!isGdprTakeEffect) {
            org.odin.c_2.a(this, OdinConfig.class);
        }
    }

    /**
     * Registered by class from onCreate; each getter reads the static context org.uma.a_2.a, so it
     * must not be queried before attachBaseContext.
     */
    public static class AnalyticsConfig extends org.alex.analytics.b_2 {
        @Override
        public final boolean e() {
            return true;
        }

        @Override
        public final String d() {
            return org.interlaken.common.e.c_2.a(org.uma.a_2.a);
        }

        @Override
        public final List<String> b() {
            return org.homeplanet.c.d_2.g(org.uma.a_2.a);
        }

        @Override
        public final String g() {
            // Same fixed version string as the crash, remote-config, push and Odin configs; keep
            // them in step.
            return "1.5.9.1013";
        }

        @Override
        public final String c() {
            return org.homeplanet.c.d_2.c(org.uma.a_2.a);
        }

        @Override
        public final String l() {
            return org.interlaken.common.e.c_2.a(org.uma.a_2.a, "");
        }
    }

    /**
     * Registered by class from startOdinService; the string, int and long lookups delegate to
     * org.welmero.e_2 with the given default.
     */
    public static class OdinConfig extends org.odin.a_2 {
        @Override
        public final boolean e() {
            return true;
        }

        @Override
        public final String a() {
            return "1.5.9.1013";
        }

        @Override
        public final String b() {
            return org.homeplanet.c.d_2.b(org.uma.a_2.a);
        }

        @Override
        public final String c() {
            return org.homeplanet.c.d_2.c(org.uma.a_2.a);
        }

        @Override
        public final String d() {
            return org.interlaken.common.e.c_2.a(org.uma.a_2.a, null);
        }

        @Override
        public final String a(final String modelId, final String defaultValue) {
            return org.welmero.e_2.a(modelId, defaultValue);
        }

        @Override
        public final int a(final String strategyId, final int defaultValue) {
            // The lookup result is cast to int, so only values within int range come back
            // unchanged.
            return (int) org.welmero.e_2.a(strategyId, defaultValue);
        }

        @Override
        public final long a(final String strategyId, final long defaultValue) {
            return org.welmero.e_2.a(strategyId, defaultValue);
        }
    }
}
