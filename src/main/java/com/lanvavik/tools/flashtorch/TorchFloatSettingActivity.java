/*
 * Builds and drives a settings screen whose toggles and times are stored through PrefsHelper and
 * whose consent rows go through the analytics, consent and crash libraries. onCreate first runs
 * module and launch checks and returns early if any fails; otherwise it inflates the layout, loads
 * each stored value into its view, and only then attaches listeners. The floating switch shows or
 * hides the time rows. The two time rows open pickers that write hour and minute keys. The tools
 * switch stores its value and sends a broadcast. Each consent switch asks for confirmation to turn
 * off, or shows an agreement dialog to turn on, and changes its checked state only from those
 * dialog buttons.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import analytics.auth.AuthConfig;

import com.lanvavik.launcher.widget.ApusPreference;
import com.lanvavik.tools.flashtorch.config.TorchManager;
import com.lanvavik.tools.flashtorch.dialog.CustomDialog;
import com.lanvavik.tools.flashtorch.dialog.GdprDialog;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import crash.config.CrashConfig;

import java.util.Calendar;
import java.util.List;

import org.hera.crash.CrashSettings;
import org.interlaken.common.utils.BrowserUtils;
import org.interlaken.common.utils.ConsentUtils;
import org.interlaken.common.utils.RegionUtils;
import org.tercel.libexportedwebview.utils.CookieCleaner;

/**
 * Plain rows are routed by view id through the single onClick below; the consent switches and the
 * cookies row get their own anonymous listeners in onCreate instead.
 */
public class TorchFloatSettingActivity extends Activity implements View.OnClickListener {
    /**
     * One dialog is shared by the cookies row and all three turn-off confirmations, so each use
     * must set its own title, message and left button before showing it.
     */
    CustomDialog confirmDialog = null;
    Context appContext;
    private ApusPreference toolsSwitch;
    private ApusPreference floatSwitch;
    View timeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Holds only the value read in onCreate; the checked-change listener writes the preference but
     * never updates this field.
     */
    private boolean floatEnabled;

    /**
     * Set on every early return from onCreate, before the layout is built.
     */
    private boolean initSkipped;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Skip the setup when the module checks do not pass
        boolean isReady = ModuleManager.isReady(getApplicationContext());
        // Both checks are given the same readiness flag and this class's name.
        boolean allowed = ModuleManager.isActivityAllowed(isReady, this.getClass().getName());
        if (!allowed) {
            initSkipped = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, this.getClass().getName());
        if (!enabled) {
            initSkipped = true;
            super.onCreate(savedInstanceState);
            return;
        }

        int launchState = CoreUtils.getLaunchState(this);
        // Only a non-zero launch state also calls finish(); the two earlier exits leave the
        // activity open with no content view set.
        if (launchState != 0) {
            initSkipped = true;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // Each path through onCreate calls super.onCreate exactly once, which Android requires or
        // it throws, so the early returns must keep their own calls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.torch_float_setting);


        appContext = getApplicationContext();
        findViewById(R.id.back).setOnClickListener(this);

        timeLayout = findViewById(R.id.ll_time);
        // When the key has never been written, the floating option counts as on.
        floatEnabled = PrefsHelper.getBoolean(appContext, "sp_key_floating", true);
        floatSwitch = (ApusPreference) findViewById(R.id.switch_float);
        floatSwitch.setOnClickListener(this);
        // The stored value is applied before any listener is attached, so loading it cannot write
        // the preference back or change visibility a second time.
        floatSwitch.setChecked(floatEnabled);
        floatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                PrefsHelper.putBoolean(getApplicationContext(), "sp_key_floating", isChecked);
                timeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        timeLayout.setVisibility(floatEnabled ? View.VISIBLE : View.GONE);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);

        // 开始时间
        int startHour = PrefsHelper.getInt(appContext, "key_start_time_hour", 19);
        int startMinute = PrefsHelper.getInt(appContext, "key_start_time_minute", 0);
        startTimeView.setText(formatTime(startHour, startMinute));
        // 结束时间
        int endHour = PrefsHelper.getInt(appContext, "key_end_time_hour", 6);
        int endMinute = PrefsHelper.getInt(appContext, "key_end_time_minute", 0);
        endTimeView.setText(formatTime(endHour, endMinute));

        // Defaults to on when unset, like the floating option.
        boolean toolsEnabled = PrefsHelper.getBoolean(getApplicationContext(), "sp_notification_tools", true);
        toolsSwitch = (ApusPreference) findViewById(R.id.switch_tools);
        toolsSwitch.setOnClickListener(this);
        toolsSwitch.setChecked(toolsEnabled);
        toolsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                PrefsHelper.putBoolean(getApplicationContext(), "sp_notification_tools", isChecked);
                // The intent carries no extras, so any receiver has to read
                // "sp_notification_tools" itself to learn the new state.
                sendBroadcast(new Intent("com.lanvavik.tools.touch.ACTION_NOTIFICATION_STATE_CHANGED"));
            }
        });

        // 隐私设置
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.switch_policy_privacy).setOnClickListener(this);
        // 用户隐私
        findViewById(R.id.switch_user_privacy).setOnClickListener(this);

        final ApusPreference userExperienceSwitch = (ApusPreference) findViewById(R.id.switch_user_experience);
        final ApusPreference userCrashSwitch = (ApusPreference) findViewById(R.id.switch_user_crash);
        final ApusPreference personalContentSwitch = (ApusPreference) findViewById(R.id.switch_user_personal_content);
        final ApusPreference personalAdSwitch = (ApusPreference) findViewById(R.id.switch_user_personal_ad);

        // Update switch status
        userExperienceSwitch.setChecked(AuthConfig.isAuthorized());
        personalContentSwitch.setChecked(ConsentUtils.isPersonalContent(this));
        // Inside a GDPR region, the ad switch is derived from the consent item list rather than
        // from a stored flag.
        if (RegionUtils.isGdprRegion(this)) {
            boolean personalAd = false;
            boolean found = false;
            List<ConsentUtils.ConsentItem> consentItems = ConsentUtils.getConsentItems(this);
            // The first MDS_2003 entry decides; without one, any granted MDS_2001 entry counts
            for (ConsentUtils.ConsentItem item : consentItems) {
                if (item.key.equals("MDS_2003")) {
                    personalAd = item.status == 1;
                    found = true;
                    break;
                }
            }

            // Example: with items [MDS_2001 status 1, MDS_2003 status 0], the first loop stops at
            // MDS_2003 and gives false, and this loop is skipped. With [MDS_2001 status 0,
            // MDS_2001 status 1] there is no MDS_2003, so this loop finds the granted entry and
            // gives true. An empty list gives false.
            if (!found) {
                for (ConsentUtils.ConsentItem item : consentItems) {
                    if (item.key.equals("MDS_2001") && item.status == 1) {
                        personalAd = true;
                        break;
                    }
                }
            }

            personalAdSwitch.setChecked(personalAd);
        } else {
            // Outside GDPR regions, the initial state is just the stored "p_k_per_ad" flag.
            personalAdSwitch.setChecked(RegionUtils.ConfigPrefs.getBoolean(this, "p_k_per_ad"));
        }
        // The crash switch is read through CrashConfig here but written through CrashSettings in
        // its click handler below.
        userCrashSwitch.setChecked(CrashConfig.isEnabled(this));

        // The dialog is configured once with colors, a non-cancelable setting and a Cancel button.
        // Later uses change only the title, message and left (OK) button.
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this);
        }
        confirmDialog.setLeftButtonColor(getResources().getColor(R.color.dialog_content));
        confirmDialog.setRightButtonColor(getResources().getColor(R.color.progress_green));
        confirmDialog.setCancelable(false);
        // This Cancel handler is set once and serves every use of the shared dialog; it only
        // dismisses.
        confirmDialog.setRightButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.dismissDialog(confirmDialog);
            }
        });

        // 清除cookies按钮
        findViewById(R.id.switch_cookies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is cleared explicitly because a revoke confirmation may have left its
                // title on the reused dialog.
                confirmDialog.setTitle("");
                confirmDialog.setMessage(R.string.gdpr_user_d_close_cookies);
                confirmDialog.setLeftButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cookies are cleared only after OK; Cancel dismisses without clearing.
                        CookieCleaner.getInstance().cleanCookies();
                        UiUtils.dismissDialog(confirmDialog);
                    }
                });

                UiUtils.showDialog(confirmDialog);
            }
        });

        // Setup onclick event
        userExperienceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // A checked switch leads to a turn-off confirmation; an unchecked one leads to the
                // agreement dialog. The switch itself is changed only inside the OK or agree
                // handler, so closing either dialog another way leaves it as it was.
                if (userExperienceSwitch.isChecked() && confirmDialog != null) {
                    confirmDialog.setTitle(R.string.remove_auth_title);
                    confirmDialog.setMessage(R.string.alex_remove_auth_subtitle);
                    confirmDialog.setLeftButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuthConfig.setAuthorized(false);
                            userExperienceSwitch.setChecked(false);
                            UiUtils.dismissDialog(confirmDialog);
                        }
                    });

                    UiUtils.showDialog(confirmDialog);
                } else {
                    final GdprDialog gdprDialog = new GdprDialog(context);
                    gdprDialog.setTitle(R.string.alex_request_auth_subtitle);
                    // The four info strings are joined with single newlines into one message.
                    gdprDialog.setMessage(getString(R.string.alex_auth_config_app_info) + "\n"
                            + getString(R.string.alex_auth_config_system_info) + "\n"
                            + getString(R.string.alex_auth_config_device_info) + "\n"
                            + getString(R.string.alex_auth_config_behavior));
                    gdprDialog.setAgreeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuthConfig.setAuthorized(true);
                            // The stored authorization is updated first, then the switch is set to
                            // match.
                            userExperienceSwitch.setChecked(true);

                            UiUtils.dismissDialog(gdprDialog);
                        }
                    });
                    UiUtils.showDialog(gdprDialog);
                }
            }
        });
        personalContentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // Same pattern as the experience switch. The context captured from the clicked
                // view is reused inside the OK handler.
                if (personalContentSwitch.isChecked() && confirmDialog != null) {
                    confirmDialog.setTitle(R.string.remove_auth_title);
                    confirmDialog.setMessage(R.string.remove_personal_content_sub_title);
                    confirmDialog.setLeftButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the personal-content consent off before unchecking, so the
                            // view never shows a state that was not stored.
                            ConsentUtils.setPersonalContent(context, false);
                            personalContentSwitch.setChecked(false);

                            UiUtils.dismissDialog(confirmDialog);
                        }
                    });

                    UiUtils.showDialog(confirmDialog);
                } else {
                    final GdprDialog gdprDialog = new GdprDialog(context);
                    gdprDialog.setTitle(R.string.personal_content_request_auth_title);
                    gdprDialog.setAgreeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConsentUtils.setPersonalContent(v.getContext(), true);
                            personalContentSwitch.setChecked(true);

                            UiUtils.dismissDialog(gdprDialog);
                        }
                    });

                    UiUtils.showDialog(gdprDialog);
                }
            }
        });
        personalAdSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // Same confirm-off / agree-on flow, writing through ConsentUtils.setPersonalAd.
                // The GDPR-region derivation above is used only for the initial checked state.
                if (personalAdSwitch.isChecked() && confirmDialog != null) {
                    confirmDialog.setTitle(R.string.remove_auth_title);
                    confirmDialog.setMessage(R.string.remove_personal_ad_sub_title);
                    confirmDialog.setLeftButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConsentUtils.setPersonalAd(context, false);
                            personalAdSwitch.setChecked(false);

                            UiUtils.dismissDialog(confirmDialog);
                        }
                    });

                    UiUtils.showDialog(confirmDialog);
                } else {
                    final GdprDialog gdprDialog = new GdprDialog(context);
                    gdprDialog.setTitle(R.string.personal_ad_request_auth_title);
                    gdprDialog.setAgreeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConsentUtils.setPersonalAd(v.getContext(), true);
                            personalAdSwitch.setChecked(true);

                            UiUtils.dismissDialog(gdprDialog);
                        }
                    });
                    UiUtils.showDialog(gdprDialog);
                }
            }
        });

        userCrashSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                // Turning crash upload off or on goes through CrashSettings.setUploadEnabled, with
                // the context of the clicked button.
                if (userCrashSwitch.isChecked() && confirmDialog != null) {
                    confirmDialog.setTitle(R.string.remove_auth_title);
                    confirmDialog.setMessage(R.string.remove_crash_upload_sub_title);
                    confirmDialog.setLeftButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashSettings.setUploadEnabled(v.getContext(), false);
                            userCrashSwitch.setChecked(false);

                            UiUtils.dismissDialog(confirmDialog);
                        }
                    });

                    UiUtils.showDialog(confirmDialog);
                } else {
                    final GdprDialog gdprDialog = new GdprDialog(context);
                    gdprDialog.setTitle(R.string.crash_upload_request_auth_title);
                    gdprDialog.setMessage(getString(R.string.crash_upload_auth_config_app_info) + "\n"
                            + getString(R.string.crash_upload_auth_config_system_info) + "\n"
                            + getString(R.string.crash_upload_auth_config_device_info) + "\n"
                            + getString(R.string.crash_upload_auth_config_crash_info));
                    gdprDialog.setAgreeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashSettings.setUploadEnabled(v.getContext(), true);
                            userCrashSwitch.setChecked(true);

                            UiUtils.dismissDialog(gdprDialog);
                        }
                    });

                    UiUtils.showDialog(gdprDialog);
                }
            }
        });
    }

    /**
     * The empty body skips the default restoring of view state, so after recreation the switches
     * and time labels show only what onCreate read from storage.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes the current date and time and replaces only hour and minute, so the other fields keep
     * their current values. The millisecond result is formatted by UiUtils. Example: (19, 0) gives
     * today at 19:00 with the current seconds.
     */
    private static String formatTime(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, minute);
        return UiUtils.formatTime(now.getTimeInMillis());
    }

    @Override
    public void onClick(View v) {
        // Consent switches and the cookies row are not in this switch because they carry their own
        // listeners.
        switch (v.getId()) {
            case R.id.privacy:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.switch_float:
                // Flips the inner switch. Storing the value and changing visibility happen in the
                // checked-change listener attached in onCreate, not here.
                floatSwitch.getSwitch().toggle();
                break;
            case R.id.rl_start_time: {
                // The picker opens on the stored time, falling back to the same 19:00 default as
                // onCreate. The last constructor argument, true, selects the 24-hour view.
                int startHour = PrefsHelper.getInt(appContext, "key_start_time_hour", 19);
                int startMinute = PrefsHelper.getInt(appContext, "key_start_time_minute", 0);
                TimePickerDialog startTimeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Both keys are written before the label is refreshed. Cancelling the
                        // picker never reaches this callback, so nothing is stored.
                        PrefsHelper.putInt(appContext, "key_start_time_hour", hourOfDay);
                        PrefsHelper.putInt(appContext, "key_start_time_minute", minute);
                        startTimeView.setText(formatTime(hourOfDay, minute));
                    }
                }, startHour, startMinute, true);
                startTimeDialog.show();
                break;
            }
            case R.id.rl_end_time: {
                // Mirrors the start-time branch with the end keys and the 6:00 default.
                int endHour = PrefsHelper.getInt(appContext, "key_end_time_hour", 6);
                int endMinute = PrefsHelper.getInt(appContext, "key_end_time_minute", 0);
                TimePickerDialog endTimeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        PrefsHelper.putInt(appContext, "key_end_time_hour", hourOfDay);
                        PrefsHelper.putInt(appContext, "key_end_time_minute", minute);
                        endTimeView.setText(formatTime(hourOfDay, minute));
                    }
                }, endHour, endMinute, true);
                endTimeDialog.show();
                break;
            }
            case R.id.switch_tools:
                // Toggling here reaches the listener that stores the value and sends the
                // state-change broadcast.
                toolsSwitch.getSwitch().toggle();
                break;
            // Leaves the screen. Every setting is already written at the moment it changes, so
            // nothing is saved on exit.
            case R.id.back:
                finish();
                break;
            case R.id.switch_policy_privacy:
                // 打开隐私协议URL
                BrowserUtils.openUrl(this, TorchManager.getInstance(this).getPolicyUrl());
                break;
            // Looks up the address under a config key and passes a fixed fallback address for use
            // when the key yields no value.
            case R.id.switch_user_privacy:
                // 打开用户协议URL
                BrowserUtils.openUrl(this, TorchManager.getInstance(this).getUrl("gdpr_user_privacy_url", "http://privacy.example/policy/user_privacy.html"));
                break;

            default:
                break;
        }
    }
}
