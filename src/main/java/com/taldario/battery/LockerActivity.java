/*
 * Shows a charging screen over the keyguard with a three-slot ViewPager: swiping to the blank
 * first page finishes the activity, the middle page is a ChargingFragment, and a WeatherFragment
 * can be appended later. Updates arrive as EventMessage ids on BatteryApp's event bus;
 * onEventMainThread applies some to this activity's views and forwards the rest to the charging
 * fragment. Wifi and mobile signal listeners live from onResume to onPause, and a phone-state
 * listener lives from onCreate to onDestroy. A LockerTimer shares focus and exit flags and a
 * Handler with the lifecycle callbacks, which schedule or clear its messages.
 */
package com.taldario.battery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.AdLoader;
import com.taldario.battery.ad.AdCache;
import com.taldario.battery.ad.AdStrategy;
import com.taldario.battery.blur.BlurManager;
import com.taldario.battery.model.AdBatteryEvent;
import com.taldario.battery.model.BatteryEvent;
import com.taldario.battery.model.BatteryInfo;
import com.taldario.battery.view.BatteryView;
import com.taldario.battery.view.ChargingBackgroundView;
import com.taldario.battery.view.MobileSignalView;
import com.taldario.battery.view.WifiView;
import com.taldario.common.config.AdCounter;
import com.taldario.common.network.status.NetworkStatus;
import com.taldario.common.prefs.Prefs;
import com.taldario.common.stat.Analytics;
import com.taldario.fw.utils.DimenUtils;
import com.taldario.util.SignalStrengthUtils;
import com.taldario.weather.ui.WeatherController;
import com.taldario.weather.ui.WeatherFragment;
import com.baoyz.widget.PullRefreshLayout;
import com.baoyz.widget.PullRefreshLayout$5;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.charging.locker.R;
import org.charging.locker.event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.welmero.config.CloudConfig;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Page 1 is always the ChargingFragment, and several methods rely on that by reading
 * pagerAdapter.getItem(1) or fragments.get(1).
 */
public class LockerActivity extends FragmentActivity {

    ChargingBackgroundView backgroundView;
    private View decorView;
    private ViewPager viewPager;
    private LockerPagerAdapter pagerAdapter;
    private BatteryView batteryView;
    private ChargingFragment chargingFragment;
    private ValueAnimator chargeAnimator;
    /**
     * Tracks the last charge state applied by events, so the alpha animation runs forward or
     * reverses once per transition, and page-scroll fading is skipped while it is true.
     */
    private boolean isCharging;
    private WifiView wifiView;
    private MobileSignalView mobileSignalView;
    private ImageView airplaneModeView;
    private CallStateListener callStateListener;
    /**
     * Shares exitRequested, windowFocused, counter and handler with the lifecycle methods below;
     * onDestroy nulls the handler, so every later use checks it for null first.
     */
    private LockerTimer timerHelper;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * True only when exactly one SIM is present and ready, as computed in onResume; it decides
     * whether the mobile signal view may be shown.
     */
    private boolean hasMobileSignal = false;
    private SignalStrengthUtils.MobileSignalListener mobileSignalCallback = new SignalStrengthUtils.MobileSignalListener() {
        @Override
        public void onSignalLevelChanged(int level) {
            mobileSignalView.setLevel(level);
        }

        @Override
        public void onDataStateChanged(int dataState) {
            // Any data state other than disconnected counts as connected, so connecting and
            // suspended states also show as connected.
            boolean connected = dataState != TelephonyManager.DATA_DISCONNECTED;
            mobileSignalView.setConnectionState(connected);
            updateSignalViews();
        }
    };

    private SignalStrengthUtils.WifiSignalListener wifiSignalCallback = new SignalStrengthUtils.WifiSignalListener() {
        @Override
        public void onSignalLevelChanged(int level) {
            wifiView.setLevel(level);
        }

        @Override
        public void onWifiStateChanged(int wifiState) {
            // Enabled shows the view and disabled hides it while keeping its layout space; any
            // other state, such as a transition, leaves visibility alone and only marks the view
            // as not connected.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifiView.setVisibility(View.VISIBLE);
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                wifiView.setVisibility(View.INVISIBLE);
            } else {
                wifiView.setConnectionState(false);
            }
        }

        @Override
        public void onNetworkStateChanged(NetworkInfo networkInfo) {
            wifiView.setConnectionState(networkInfo.isConnected());
            updateSignalViews();
        }
    };

    /**
     * Applies the current wifi state a short time after a signal change; this path uses GONE where
     * the wifi listener uses INVISIBLE.
     */
    private Runnable wifiVisibilityUpdater = new Runnable() {
        @Override
        public void run() {
            if (wifiView != null) {
                boolean wifiOn = NetworkStatus.getInstance(LockerActivity.this).isWifiOn();
                wifiView.setVisibility(wifiOn ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Recomputes airplane, wifi and mobile indicators together; the airplane view is used only as
     * a Handler to post the wifi update.
     */
    private void updateSignalViews() {
        boolean airplaneModeOn = NetworkStatus.getInstance(this).isAirplaneModeOn();
        airplaneModeView.setVisibility(airplaneModeOn ? View.VISIBLE : View.GONE);
        // Removing a pending run before posting collapses a burst of calls into one wifi check,
        // 200 ms after the last call.
        airplaneModeView.removeCallbacks(wifiVisibilityUpdater);
        airplaneModeView.postDelayed(wifiVisibilityUpdater, 200);
        // Airplane mode hides mobile signal regardless of SIMs; otherwise it shows only when
        // hasMobileSignal is true.
        mobileSignalView.setVisibility(airplaneModeOn ? View.GONE : (hasMobileSignal ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the window background
        getWindow().setBackgroundDrawable(null);
        // These flags let the window appear above the lock screen and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.sl_locker_activity);

        decorView = getWindow().getDecorView();
        batteryView = (BatteryView) findViewById(R.id.battery_view);
        wifiView = (WifiView) findViewById(R.id.locker_wifi);
        mobileSignalView = (MobileSignalView) findViewById(R.id.locker_mobile_signal);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backgroundView = (ChargingBackgroundView) findViewById(R.id.backgroundView);
        airplaneModeView = (ImageView) findViewById(R.id.locker_airplane_mode);
        airplaneModeView.setVisibility(View.GONE);
        backgroundView.setBlurManager(new BlurManager(getApplicationContext()));
        pagerAdapter = new LockerPagerAdapter(getSupportFragmentManager());

        chargingFragment = new ChargingFragment();
        // The empty fragment at index 0 is the swipe-away page; selecting it finishes the activity
        // in LockerPageListener.
        pagerAdapter.addFragment(new Fragment());
        pagerAdapter.addFragment(chargingFragment);

        // A limit of 2 keeps all three possible pages alive, so the charging and weather fragments
        // are not torn down while off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new LockerPageListener());
        // Opens on the charging page so the user can swipe left to the blank page to leave.
        viewPager.setCurrentItem(1);

        // The subscriber is sticky, so pending events can be delivered during registration; the
        // handler reads pagerAdapter and viewPager, which is why they are set up first.
        BatteryApp.getInstance(getApplicationContext()).eventBus.register(this);

        chargeAnimator = new ValueAnimator();
        chargeAnimator.setDuration(900);
        // Animates the background alpha from 0 to 255 over 900 ms; reverse() runs it from 255 back
        // to 0.
        chargeAnimator.setIntValues(0, 255);
        chargeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int val = (Integer) animation.getAnimatedValue();
                    backgroundView.setBackgroundAlpha(val);
                }
            }
        });
        callStateListener = new CallStateListener(this);
        // Failures registering the call listener are swallowed, so the locker still opens without
        // call handling.
        try {
            ((TelephonyManager) getApplication().getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
        timerHelper = new LockerTimer(this);

        AdCounter adCounter = AdCounter.getInstance(this);
        // Uses the cloud value when present, otherwise the locally stored counter with a default
        // of 1; any value above zero shows the charging tag row.
        boolean chargingLogoVisible = CloudConfig.getInt(adCounter.context, "B7UPUI", adCounter.getInt("cg.pwb", 1)) > 0;
        findViewById(R.id.rl_charging_tag_layout).setVisibility(chargingLogoVisible ? View.VISIBLE : View.GONE);
        View chargingLogo = findViewById(R.id.sl_charging_icon);
        // Same rule with a local default of 0, so the logo stays hidden unless a setting enables
        // it; when shown it is drawn at 75% opacity.
        if (CloudConfig.getInt(adCounter.context, "38fMlr", adCounter.getInt("cg.pwbi", 0)) > 0) {
            chargingLogo.setVisibility(View.VISIBLE);
            chargingLogo.setAlpha(0.75f);
        } else {
            chargingLogo.setVisibility(View.GONE);
        }
        Analytics.logEvent();
        ((TextView)findViewById(R.id.sl_charging_tag)).setText("Powered by " + getAppLabel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logEvent();
        BatteryApp.onLockerResumed(this);
        // Wifi is registered on every resume; mobile is registered only when hasMobileSignal
        // holds, while onPause unregisters both.
        SignalStrengthUtils.register(this, wifiSignalCallback);
        boolean hasWifi = SignalStrengthUtils.isWifiEnabled(this);
        wifiView.setVisibility(hasWifi ? View.VISIBLE : View.INVISIBLE);
        if (hasWifi) {
            int wifiLevel = SignalStrengthUtils.getWifiLevel(this);
            wifiView.setLevel(wifiLevel);
        }
        int simCount = SignalStrengthUtils.getSimCount(this);
        boolean hasMobile = SignalStrengthUtils.isSimReady(this);
        // For example, two SIMs that are both ready give false, so the mobile signal view stays
        // hidden.
        hasMobileSignal = simCount == 1 && hasMobile;
        if (hasMobileSignal) {
            mobileSignalView.setVisibility(View.VISIBLE);
            SignalStrengthUtils.register(this, mobileSignalCallback);
        } else {
            mobileSignalView.setVisibility(View.GONE);
        }
        updateSignalViews();

        // Resets the unlock hint on the charging fragment so it is visible again each time the
        // screen returns.
        List<Fragment> fragments = pagerAdapter.fragments;
        if (fragments.size() >= 2) {
            Fragment chargingFragment = fragments.get(1);
            if (chargingFragment instanceof ChargingFragment) {//只在fragment是chargingFragment的时候重置Reset。
                // The unlock hint is shown again on each resume unless the fragment is
                // hidden.
                if (!chargingFragment.isHidden()) {
                    ChargingFragment fragment = (ChargingFragment) chargingFragment;
                    fragment.hintVisible = true;
                    if (fragment.unlockHintView != null) {
                        fragment.unlockHintView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        EventBus.getDefault().post(new EventMessage(3000028));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new EventMessage(3000029));
        SignalStrengthUtils.unregister(this, mobileSignalCallback);
        SignalStrengthUtils.unregister(this, wifiSignalCallback);
    }


    /**
     * Events that reach the end of the switch via break are also forwarded to the charging
     * fragment; events that return are handled only here.
     */
    @Subscribe(sticky = true)
    @Keep
    public void onEventMainThread(EventMessage event) {
        switch (event.id) {
            case 3000003:
            case 3000026: {
                // event.data must be a BatteryInfo here; a null payload just skips the battery
                // level update.
                BatteryInfo info = (BatteryInfo) event.data;
                if (info != null) {
                    batteryView.setLevel(info.level);
                }
                break;
            }
            case 3000014: {
                // Sets the exit flag before releasing the timer, matching the flag finish() sets.
                timerHelper.exitRequested = true;
                timerHelper.release();
                break;
            }
            case 3000017: {
                // The payload must be a non-null Integer page index; unboxing null would throw.
                Integer pageItem = (Integer) event.data;
                viewPager.setCurrentItem(pageItem);
                return;
            }
            case 3000019:
                // Starts the fade-in only on a change from not charging, so repeated events do not
                // restart it.
                if (!isCharging) {
                    chargeAnimator.start();
                }
                isCharging = true;
                return;
            case 3000020:
                // Reverses only if a charge animation was started, fading the background back to
                // transparent.
                if (isCharging) {
                    chargeAnimator.reverse();
                }
                isCharging = false;
                return;
            case 3000021:
                return;
            case 3000024:
                // Guards against adding the weather page twice; with the two base pages the count
                // is 2, so this adds exactly one page.
                if (pagerAdapter.getCount() < 3) {
                    pagerAdapter.addFragment(new WeatherFragment());
                    // The adapter must be told its count changed before the pager will show the
                    // new page.
                    pagerAdapter.notifyDataSetChanged();
                    // One second later the charging fragment gets the same event, unless the
                    // activity is finishing.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        if (pagerAdapter != null && !isFinishing()) {
                            Fragment chargingFragment = pagerAdapter.getItem(1);
                            if (chargingFragment instanceof ChargingFragment) {
                                ((ChargingFragment)chargingFragment).onDispatchEventBus(new EventMessage(3000024));
                            }
                        }
                        }
                    }, 1000);
                }
                return;
            case 3000025: {
                // The payload must be a non-null Boolean; the battery view's charging state is set
                // here and not forwarded.
                boolean charging = (Boolean) event.data;
                batteryView.setCharging(charging);
                return;
            }
            case 3000027:
                updateSignalViews();
                break;
            default:
                break;
        }
        // Forwards the event to the charging page, read from slot 1 of the adapter.
        Fragment fragment = pagerAdapter.getItem(1);
        if (fragment instanceof ChargingFragment) {
            ((ChargingFragment) fragment).onDispatchEventBus(event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logEvent();
        Handler handler = timerHelper.handler;
        if (handler != null) {
            // Without window focus, message 22 is queued to fire after 3000 ms; with focus, any
            // queued message 22 is dropped.
            if (!timerHelper.windowFocused) {
                handler.sendEmptyMessageDelayed(22, 3000);
            } else {
                handler.removeMessages(22);
            }
        }
        BatteryApp app = BatteryApp.getInstance(getApplicationContext());
        // The app-level flag requests one return to the charging page, and clearing it makes that
        // happen only once.
        if (app.resetPage) {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
            }
            app.resetPage = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.logEvent();
        Handler handler = timerHelper.handler;
        if (handler != null) {
            // Drops the pending message 22 scheduled in onStart before pausing the timer.
            handler.removeMessages(22);
            timerHelper.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registering with LISTEN_NONE stops call callbacks; errors are ignored as in onCreate.
        try {
            ((TelephonyManager) getApplication().getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
        }

        BatteryApp.getInstance(this).eventBus.unregister(this);

        // The preference is written only when it is not already true, so later destroys leave it
        // unchanged.
        if (!Prefs.getBoolean(this, "sp_key_allow_req_ad", false)) {
            Prefs.putBoolean(this, "sp_key_allow_req_ad", true);
        }
        // Removing listeners before cancel keeps the final cancel from pushing an alpha change
        // onto the background view.
        chargeAnimator.removeAllUpdateListeners();
        chargeAnimator.cancel();
        timerHelper.counter = 0;
        if (timerHelper.handler != null) {
            // Clears every queued message and runnable, then nulls the handler so later callbacks
            // skip timer work.
            timerHelper.handler.removeCallbacksAndMessages(null);
            timerHelper.handler = null;
        }
        EventBus.getDefault().post(new EventMessage(3000030));
        EventBus.getDefault().post(new EventMessage(3000033));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // entry_from defaults to 2 when absent; only the value 3 triggers the hint shake
            // below.
            boolean isFromStatusBar = 3 == intent.getIntExtra("entry_from", 2); // 2 for default
            if (isFromStatusBar) {
                List<Fragment> fragments = pagerAdapter.fragments;
                if (fragments.size() >= 2) {
                    Fragment chargingFragment = fragments.get(1);
                    if (chargingFragment instanceof ChargingFragment) {
                        if (!chargingFragment.isHidden()) {
                            ChargingFragment fragment = (ChargingFragment) chargingFragment;
                            View hintView = fragment.unlockHintView;
                            if (hintView != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                                // Shake the hint view horizontally
                                if (fragment.shakeAnimator == null) {
                                    // The shake uses CycleInterpolator(4), so each 1200 ms
                                    // animator swings four times between 0 and 10 dp and ends at
                                    // 0; the clone repeats it after 500 ms.
                                    fragment.shakeAnimator = new AnimatorSet();
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, View.TRANSLATION_X,
                                            new float[]{0.0f, DimenUtils.dpToPx(hintView.getContext(), 10.0f)});
                                    animator.setInterpolator(new CycleInterpolator(4.0f));
                                    animator.setDuration(1200);
                                    ObjectAnimator animator2 = animator.clone();
                                    animator2.setStartDelay(500);
                                    fragment.shakeAnimator.playSequentially(animator, animator2);
                                    fragment.shakeAnimator.start();
                                }
                                fragment.shakeAnimator.start();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Notifies the app callback and marks the timer for exit; overridePendingTransition(0, 0)
        // removes the closing animation.
        super.finish();
        BatteryApp app = BatteryApp.getInstance(getApplication());
        if (app.lockerCallback != null) {
            app.lockerCallback.onLockerFinished();
        }
        timerHelper.exitRequested = true;
        overridePendingTransition(0, 0);
    }

    /**
     * Does nothing unless the timer exists and the event is type 1 carrying an AdBatteryEvent.
     */
    public final void handleAdEvent(BatteryEvent event) {
        LockerTimer timer = this.timerHelper;
        if (timer != null) {
            if (event.getType() == 1 && event instanceof AdBatteryEvent) {
                NativeAd ad = ((AdBatteryEvent) event).nativeAd;
                AdCache cache = AdCache.getInstance();
                // Removing and then re-adding under the AdCache class lock leaves the ad mapped to
                // this activity's timer, replacing any earlier listener for that ad.
                synchronized (AdCache.class) {
                    if (cache.adListeners.containsKey(ad)) {
                        cache.adListeners.remove(ad);
                    }
                }
                synchronized (AdCache.class) {
                    if (!cache.adListeners.containsKey(ad)) {
                        cache.adListeners.put(ad, timer);
                    }
                }
            }
        }
    }

    /**
     * Presumably wired from a fragment's click handler; it passes the click to the timer.
     */
    public void onFragmentOnClick(View v) {
        timerHelper.onFragmentClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        timerHelper.windowFocused = hasFocus;
        Handler handler = timerHelper.handler;
        // Gaining focus clears every queued handler message and resets the exit flag, so an
        // earlier exit request no longer applies.
        if (hasFocus) {
            if (handler != null) {
                handler.removeMessages(20);
                handler.removeCallbacksAndMessages(null);
            }
            timerHelper.exitRequested = false;
        } else if (handler != null && timerHelper.exitRequested) {
            timerHelper.handler.removeMessages(20);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page gets the key first if it implements KeyHandler and reports the key as
        // handled.
        if (pagerAdapter != null && !pagerAdapter.fragments.isEmpty()) {
            Fragment fragment = pagerAdapter.fragments.get(viewPager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof KeyHandler) {
                    if (((KeyHandler) fragment).handleKeyDown(keyCode)) {
                        return true;
                    }
                }
            }
        }
        // Returns true for every other key except menu, so keys such as back are consumed here
        // rather than reaching the default handling.
        return keyCode != KeyEvent.KEYCODE_MENU;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            if (chargingFragment != null) {
                try {
                    // The first touch-down anywhere dismisses the battery guide once; the field is
                    // nulled so later touches skip it.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN && chargingFragment.batteryGuide != null) {
                        chargingFragment.batteryGuide.dismiss();
                        chargingFragment.batteryGuide = null;
                    }
                } catch (Exception e) {
                }
            }
            // Any exception during dispatch is swallowed and the touch is reported as not handled.
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return handled;
    }

    private final class LockerPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isCharging) {
                Drawable bg = backgroundView.getBackground();
                // The product is non-zero only when position and offset are both non-zero, so
                // scrolling between pages 0 and 1 never changes alpha; at position 1 with offset
                // 0.5 the alpha is (int)(255 * 0.5) = 127.
                if (bg != null && position * positionOffset != 0) {
                    bg.setAlpha((int) (255 * positionOffset));
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Landing on the blank first page finishes the activity.
            if (position == 0) {
                finish();
                Analytics.logEvent();
            } else if (position == 1) {
                Analytics.logEvent();
            } else if (position == 2) {
                Fragment page = pagerAdapter.getItem(2);
                if (page instanceof WeatherFragment) {
                    Context context = getApplicationContext();
                    if (context != null) {
                        WeatherFragment weatherFragment = (WeatherFragment) page;
                        if (weatherFragment.controller != null) {
                            WeatherController controller = weatherFragment.controller;
                            Context controllerContext = controller.getContext();
                            if (controllerContext != null) {
                                Analytics.logEvent();
                                Context appContext = controllerContext.getApplicationContext();
                                LockerConfig.getInstance(controller.getActivity());
                                // Load a new weather ad only when the current one is missing or expired
                                if (LockerConfig.isWeatherAdEnabled(appContext)
                                        && (controller.adContainer == null || controller.adContainer.getVisibility() == View.VISIBLE)
                                        && AdStrategy.isAllowed(appContext)
                                        && (controller.loadedAd == null || controller.loadedAd.isExpired())) {
                                    // Destroys any previous loader and clears the old ad before
                                    // creating a new loader, so one loader stays attached to the
                                    // controller.
                                    if (controller.adLoader != null) {
                                        controller.adLoader.destroy();
                                    }
                                    controller.loadedAd = null;
                                    Context loaderContext = appContext.getApplicationContext();
                                    Analytics.logEvent();
                                    controller.adLoader = new AdLoader(loaderContext, 131075);
                                    controller.adLoader.setListener(controller);
                                    controller.adLoader.load();
                                }
                            }
                        }
                        // Reads the activity's launch intent: when entry_from is 1, a runnable
                        // built from the pull-to-refresh layout is posted 500 ms later.
                        if (1 == getIntent().getIntExtra("entry_from", 2) && weatherFragment.controller != null) {
                            WeatherController controller = weatherFragment.controller;
                            PullRefreshLayout refreshLayout = controller.refreshLayout;
                            refreshLayout.postDelayed(new PullRefreshLayout$5(refreshLayout), 500);
                            Analytics.logEvent();
                        }
                        BatteryApp.getInstance(context).eventBus.post(new EventMessage(3000034));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Returns the label of this package's application, or an empty string if the lookup throws.
     */
    private String getAppLabel() {
        try {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            if (appInfo != null) {
                // getApplicationLabel returns a CharSequence; this cast expects the label to be a
                // String.
                return (String) packageManager.getApplicationLabel(appInfo);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Serves fixed fragment instances from a list that the activity reads directly; adding after
     * setAdapter needs notifyDataSetChanged, as the weather case does.
     */
    private final class LockerPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments = new ArrayList<>();

        public LockerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }

    /**
     * Holds the activity weakly, so the telephony registration does not keep a destroyed activity
     * in memory.
     */
    private static final class CallStateListener extends PhoneStateListener {
        private final WeakReference<LockerActivity> activityRef;
        /**
         * Idle to ringing and ringing to off-hook move the task to the back; any non-idle state
         * returning to idle relaunches the locker with argument 2.
         */
        private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

        private CallStateListener(LockerActivity activity) {
            activityRef = new WeakReference<LockerActivity>(activity);
        }

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                LockerActivity locker = activityRef.get();
                if (locker != null && !locker.isFinishing()) {
                    // An outgoing call goes from idle straight to off-hook, which matches no
                    // branch; lastCallState stays idle, so hanging up does not relaunch the
                    // locker.
                    if (lastCallState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_RINGING) {
                        // Incoming call: move the locker to the back
                        lastCallState = state;
                        locker.moveTaskToBack(true);
                    } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // Call answered: move the locker to the back
                        lastCallState = state;
                        locker.moveTaskToBack(true);
                    } else if (lastCallState != TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_IDLE) {
                        // Call ended: bring the locker back
                        lastCallState = state;
                        ChargingHelper.startLocker(locker.getApplication(), 2);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pages that implement this get first refusal on key presses in onKeyDown.
     */
    interface KeyHandler {
        boolean handleKeyDown(int keycode);
    }
}
