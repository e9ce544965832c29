/*
 * Runs a full-screen screen that shows over the keyguard, hosting a ViewPager with a blank page at
 * index 0, the charging status page at 1 and, above API 18, a notification page at 2. Swiping onto
 * the blank page finishes the activity, and each page selection is reported to StatsReporter. The
 * activity registers on the BatteryLockerManager lockerEvents bus in onCreate and unregisters in
 * onDestroy, and passes each ChargingEvent to the charging status fragment. A phone-state listener
 * moves the task to the back during calls and calls LockerUtils.reset when a call ends.
 */
package org.galvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.galvalor.sdk.R;
import org.galvalor.sdk.batterylocker.core.BatteryLockerManager;
import com.taldario.fw.event.ChargingEvent;
import org.galvalor.sdk.stats.StatsReporter;
import org.galvalor.sdk.fragment.ChargingStatusFragment;
import org.galvalor.sdk.fragment.NotificationFragment;
import org.galvalor.sdk.utils.LockerUtils;

/**
 * ChargingLockerActivity: 充电锁屏
 *
 */
public class ChargingLockerActivity extends FragmentActivity {

    private ViewPager               viewPager;
    private ChargingPagerAdapter    pagerAdapter;
    private PhoneCallListener       phoneListener;
    private List<Fragment>          pages;
    public boolean                  stopped;

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
     * From an Activity, the new screen joins the caller's task instead.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChargingLockerActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    private Fragment chargingFragment;

    /**
     * The immersive flags are set again on every focus gain, so the bars stay hidden after another
     * window has held focus. IMMERSIVE_STICKY exists only from KitKat, which is why the call is
     * guarded by the version check.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These two flags let the window draw above the keyguard and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        // This registration is paired with the unregister in onDestroy. Without it,
        // onEventMainThread never receives ChargingEvent.
        BatteryLockerManager.getInstance(getApplicationContext()).lockerEvents.register(this);
        setContentView(R.layout.charginglocker_activity_charginglocker);
        phoneListener = new PhoneCallListener(this);
        // Any failure to get the telephony service or to start listening is swallowed. The locker
        // still opens, just without the call handling.
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context
                    .TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ignored) {
        }

        // The order of the pages has to match the index checks in PageChangeListener: 0 finishes
        // the activity, 1 and 2 are only reported. Putting the blank page first means a swipe to
        // the left of the charging page closes the locker.
        pages = new ArrayList<>();
        Fragment blankPage = new Fragment();
        chargingFragment = new ChargingStatusFragment();
        pages.add(blankPage);
        pages.add(chargingFragment);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pages.add(new NotificationFragment());
        }

        viewPager = (ViewPager) findViewById(R.id.charging_viewpager);
        pagerAdapter = new ChargingPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Opening on index 1 shows the charging page first, with the blank page to its left.
        viewPager.setCurrentItem(1); // 默认不显示通知栏
    }

    @Override
    protected void onResume() {
        super.onResume();
        BatteryLockerManager.resumeLocking(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LISTEN_NONE detaches the same listener instance registered in onCreate, and any failure
        // here is ignored as well.
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context
                    .TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception ignored) {
        }

        BatteryLockerManager.getInstance(getApplicationContext()).lockerEvents.unregister(this);
    }

    /**
     * The activity is held through a WeakReference, so the listener kept by the telephony service
     * does not keep a destroyed activity in memory.
     */
    private static final class PhoneCallListener extends PhoneStateListener {

        private final WeakReference<ChargingLockerActivity> activityRef;
        /**
         * Starts at IDLE and changes only inside the branches below. A repeated state, such as
         * RINGING followed by RINGING, matches no branch and does nothing.
         */
        private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

        private PhoneCallListener(ChargingLockerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                ChargingLockerActivity activity = activityRef.get();
                // Returns when the activity has been collected or is finishing, because there is
                // then nothing left to move or reset.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // A call arriving while idle sends the task to the back so the phone screen can
                // come forward.
                if (lastCallState == TelephonyManager.CALL_STATE_IDLE && state ==
                        TelephonyManager.CALL_STATE_RINGING) {
                    lastCallState = state;
                    activity.moveTaskToBack(true);
                } else if (lastCallState == TelephonyManager.CALL_STATE_RINGING && state ==
                        TelephonyManager.CALL_STATE_OFFHOOK) {
                    lastCallState = state;
                    activity.moveTaskToBack(true);
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    lastCallState = state;
                    activity.moveTaskToBack(true);
                } else if (lastCallState != TelephonyManager.CALL_STATE_IDLE && state ==
                        TelephonyManager.CALL_STATE_IDLE) {
                    lastCallState = state;
                    LockerUtils.reset(activity.getApplication());
                }
            } catch (Exception ignored) {
            }
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageSelected(int index) {
            // Index 0 is the blank page, so landing on it reports 32 and closes the locker.
            if (index == 0) {
                StatsReporter.report(32);
                finish();
            } else if (index == 1) {
                StatsReporter.report(34);
            } else if (index == 2) {
                StatsReporter.report(33);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEventMainThread(ChargingEvent evt) {
        if (chargingFragment != null) {
            ((ChargingStatusFragment)chargingFragment).eventHandler.onDispatchEventBus(evt);
        }
    }
}
