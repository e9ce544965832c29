/*
 * Lets the user turn sight protection on, put it on a daily schedule and choose the schedule's
 * start and end times. Each switch change and each time choice is written through PrefsHelper and
 * followed by LightUtils.refreshSightState, so the stored preferences are the state shared between
 * this screen and that helper. Times are kept as minutes since midnight and are read back in
 * onResume to set the switches and labels. They are edited through two TimePickerDialogs that are
 * built on first use. Leaving by the back view or the back key finishes this screen and starts
 * TorchMainActivity with the isSightExit extra set.
 */
package com.lanvavik.tools.flashtorch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.launcher.widget.ApusPreference;
import com.lanvavik.tools.flashtorch.utils.LightUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.lanvavik.tools.flashtorch.widget.SightSettingView;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

@SuppressLint("ResourceAsColor")
public class SightProtectedSettingActivity extends Activity implements View.OnClickListener {
    /**
     * Application context captured in onCreate; onResume and the dialog callbacks read and write
     * preferences through it.
     */
    Context appContext;
    private ApusPreference sightSwitch;
    private ApusPreference scheduleSwitch;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Built on first use and kept for reuse; later opens only move the time with updateTime.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private TextView startTimeText;
    private TextView endTimeText;
    private LinearLayout frameLayout;
    private SightSettingView previewView;
    /**
     * True when the gate in onCreate stopped setup. onResume and onDestroy check it because the
     * views and appContext are then never assigned.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On a refusal only super.onCreate runs, which Android requires, and nothing is bound. A
        // nonzero launch state also finishes the activity.
        boolean isReady = ModuleManager.isReady(getApplicationContext());
        String className = this.getClass().getName();
        boolean allowed = ModuleManager.isActivityAllowed(isReady, className);
        if (!allowed) {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, className);
        if (!enabled) {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        } else {
            int launchState = CoreUtils.getLaunchState(this);
            if (launchState != 0) {
                skipped = true;
                super.onCreate(savedInstanceState);
                super.finish();
                return;
            }
        }

        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.protect_sight_setting);

        appContext = getApplicationContext();

        findViewById(R.id.back).setOnClickListener(this);
        sightSwitch = (ApusPreference) findViewById(R.id.switch_sight);

        scheduleSwitch = (ApusPreference) findViewById(R.id.switch_fixed_schedule);

        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);

        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        frameLayout = (LinearLayout) findViewById(R.id.ll_frame);

        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        previewView = new SightSettingView(getApplicationContext());

        frameLayout.addView(previewView, previewParams);

        // Clicking the preference row toggles its inner switch. That checked change is what
        // persists the value and refreshes the sight state.
        sightSwitch.setOnClickListener(this);
        sightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Saved under sp_key_sight, the same key onResume reads with a default of false.
                PrefsHelper.putBoolean(SightProtectedSettingActivity.this.getApplicationContext(), "sp_key_sight", isChecked);
                LightUtils.refreshSightState(getApplicationContext());
            }
        });

        scheduleSwitch.setOnClickListener(this);
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PrefsHelper.putBoolean(SightProtectedSettingActivity.this.getApplicationContext(), "sp_key_sight_schedule", isChecked);
                long currentTimeMillis = System.currentTimeMillis();
                // The toggle time is stamped on every change, on or off, and commit writes it
                // synchronously, so it is stored before refreshSightState runs.
                SharedPreferences.Editor edit = getApplication()
                        .getSharedPreferences("tdefault", Context.MODE_MULTI_PROCESS).edit();
                edit.putLong("sp_key_sight_schedule_start", currentTimeMillis);
                edit.commit();
                LightUtils.refreshSightState(getApplicationContext());
            }
        });

    }

    /**
     * Defaults to true, but is re-read from the system 12/24 setting in each onResume before any
     * label is formatted.
     */
    boolean is24Hour = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here on a skipped start avoids touching the text views, which were never
        // looked up.
        if (skipped) {
            return;
        }
        boolean isProtected = PrefsHelper.getBoolean(appContext, "sp_key_sight", false);
        boolean isScheduled = PrefsHelper.getBoolean(appContext, "sp_key_sight_schedule", false);

        if (sightSwitch != null) {
            sightSwitch.setChecked(isProtected);
        }
        if (scheduleSwitch != null) {
            scheduleSwitch.setChecked(isScheduled);
        }
        // TextUtils.equals tolerates a null setting, so an unset value counts as 12-hour format;
        // only the exact string 24 gives true.
        is24Hour = TextUtils.equals(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24), "24");
        // Stored times are minutes since midnight: the start defaults to 18 * 60 = 1080 (18:00)
        // and the end to 7 * 60 = 420 (07:00).
        int starttime = PrefsHelper.getInt(appContext, "sp_key_sight_start_time", 18 * 60);
        startTimeText.setText(UiUtils.formatTime(starttime, is24Hour));
        int endtime = PrefsHelper.getInt(appContext, "sp_key_sight_end_time", 7 * 60);
        endTimeText.setText(UiUtils.formatTime(endtime, is24Hour));

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // no super
    }

    @Override
    public void onBackPressed() {
        // The base method finishes the activity. The screen then starts TorchMainActivity with
        // isSightExit=true, the same as the back view in onClick.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(this, TorchMainActivity.class);
        intent.putExtra("isSightExit", true);
        startActivity(intent);
    }

    // Guards against the time-set callback running more than once per dialog
    private boolean ignoreTimeSet = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                Intent intent = new Intent(this, TorchMainActivity.class);
                intent.putExtra("isSightExit", true);
                startActivity(intent);
                break;

            case R.id.switch_sight:
                sightSwitch.getSwitch().toggle();
                break;
            case R.id.switch_fixed_schedule:
                scheduleSwitch.getSwitch().toggle();

                break;
            case R.id.rl_start_time:
                // Cleared before each show so the first time-set callback of the coming dialog is
                // accepted; the flag is shared by both dialogs.
                ignoreTimeSet = false;

                int startTime = PrefsHelper.getInt(appContext, "sp_key_sight_start_time", 18 * 60);
                // Splits stored minutes into the picker's fields; for example, 1080 gives hour
                // 1080 / 60 = 18 and minute 1080 % 60 = 0.
                final int startHour = startTime / 60;
                final int startMinute = startTime % 60;
                if (startTimePicker == null) {
                    startTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                            if (ignoreTimeSet) {
                                return;

                            }

                            // The hour is read from the picker view rather than the hourOfDay
                            // argument, then joined with minute; for example, 22:30 becomes 22 *
                            // 60 + 30 = 1350.
                            int hour = view.getCurrentHour();
                            ignoreTimeSet = true;
                            int time = hour * 60 + minute;
                            PrefsHelper.putInt(appContext, "sp_key_sight_start_time", time);
                            startTimeText.setText(UiUtils.formatTime(time, is24Hour));
                            LightUtils.refreshSightState(getApplicationContext());
                        }
                    },
                            startHour,
                            startMinute,
                            is24Hour);
                } else {
                    // The dialog takes is24Hour only when first built; on reuse, updateTime
                    // changes the time but not the clock format.
                    startTimePicker.updateTime(startHour, startMinute);

                }
                startTimePicker.show();
                break;

            case R.id.rl_end_time:
                ignoreTimeSet = false;
                int endTime = PrefsHelper.getInt(appContext, "sp_key_sight_end_time", 7 * 60);
                // Same split as the start time; for example, the default 420 gives hour 7 and
                // minute 0.
                final int endHour = endTime / 60;
                final int endMinute = endTime % 60;
                if (endTimePicker == null) {
                    endTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
                            if (ignoreTimeSet) {
                                return;

                            }


                            int hour = view.getCurrentHour();
                            ignoreTimeSet = true;
                            int time = hour * 60 + minute;
                            // Saved under sp_key_sight_end_time, which onResume and the next
                            // dialog open read back.
                            PrefsHelper.putInt(appContext, "sp_key_sight_end_time", time);
                            endTimeText.setText(UiUtils.formatTime(time, is24Hour));
                            LightUtils.refreshSightState(getApplicationContext());
                        }
                    },
                            endHour,
                            endMinute,
                            is24Hour);
                } else {
                    endTimePicker.updateTime(endHour, endMinute);

                }
                endTimePicker.show();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A skipped start registered nothing, so only the framework teardown runs.
        if (skipped) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        // Unregisters from the same tdefault preferences file, opened in multi-process mode, that
        // the schedule listener writes its toggle time to.
        if (prefListener != null) {
            getSharedPreferences("tdefault", Context.MODE_MULTI_PROCESS).unregisterOnSharedPreferenceChangeListener(prefListener);

        }
    }
}
