/*
 * Drives the float settings screen and the About screen: their switches, time pickers,
 * confirmation dialogs and links, checking both what is shown and what each action stores or
 * starts. Links are checked by the data URL of the next started activity, and dialogs through the
 * latest one Robolectric shows. notAgreed sets every consent store to off and the region to
 * non-GDPR before each test. consentSwitchAsksThenStores relies on that when it first expects each
 * switch to stay unchecked. The last tests cover UiUtils.formatTime and the ApusPreference and
 * Switch widgets directly.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.lanvavik.launcher.widget.ApusPreference;
import com.lanvavik.launcher.widget.Switch;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

import analytics.auth.AuthConfig;
import crash.config.CrashConfig;

import org.interlaken.common.utils.ConsentUtils;
import org.interlaken.common.utils.ConsentUtils.ConsentItem;
import org.interlaken.common.utils.RegionUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notAgreed() {
        AuthConfig.setAuthorized(false);
        ConsentUtils.setPersonalContent(app, false);
        ConsentUtils.setPersonalAd(app, false);
        org.hera.crash.CrashSettings.setUploadEnabled(app, false);
        RegionUtils.setGdprRegion(false);
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ApusPreference row(Activity activity, int id) {
        return (ApusPreference) activity.findViewById(id);
    }

    private static String opened(Activity activity) {
        // The data string is the URL a link row asked to open; this throws if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static void tap(int id) {
        // Clicks a view in the most recent dialog, whichever screen showed it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void pickTime(Activity settings, int rowId, int hour, int minute) {
        // Clicking the row opens the picker; updateTime and then the positive button commit the
        // hour and minute as if chosen by hand.
        settings.findViewById(rowId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void floatSwitchAndTimePickersStoreTheirPrefsAndShowTheTimes() {
        Activity settings = open(TorchFloatSettingActivity.class);
        // Defaults before anything is stored: 19:00 start and 06:00 end.
        assertEquals("19:00", text(settings, R.id.tv_start_time));
        assertEquals("06:00", text(settings, R.id.tv_end_time));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_time).getVisibility());

        // Turning the switch off hides the time rows; the pickTime calls below still open their
        // dialogs by clicking the rows.
        settings.findViewById(R.id.switch_float).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_time).getVisibility());
        pickTime(settings, R.id.rl_start_time, 7, 5);
        pickTime(settings, R.id.rl_end_time, 23, 45);
        // 7 and 5 show as 07:05, because the hour is zero-padded in this 24-hour format.
        assertEquals("07:05", text(settings, R.id.tv_start_time));

        // A fresh screen reads the stored switch state and both times back.
        Activity again = open(TorchFloatSettingActivity.class);
        assertFalse(row(again, R.id.switch_float).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.ll_time).getVisibility());
        assertEquals("07:05", text(again, R.id.tv_start_time));
        assertEquals("23:45", text(again, R.id.tv_end_time));
    }

    @Test
    public void toolsSwitchStoresItsPrefAndBroadcastsTheChange() {
        Activity settings = open(TorchFloatSettingActivity.class);
        // Opening the screen alone sends no broadcast, so the first broadcast checked below comes
        // from the click.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        settings.findViewById(R.id.switch_tools).performClick();
        // The default passed is true, so reading false proves that a value was stored.
        assertFalse(PrefsHelper.getBoolean(app, "sp_notification_tools", true));
        assertEquals("com.lanvavik.tools.touch.ACTION_NOTIFICATION_STATE_CHANGED",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void privacyRowsOpenAboutAndThePolicyPages() {
        Activity settings = open(TorchFloatSettingActivity.class);
        settings.findViewById(R.id.privacy).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.switch_policy_privacy).performClick();
        assertEquals("http://www.torchapp.example/flashtorch/privacypolicy.html", opened(settings));
        settings.findViewById(R.id.switch_user_privacy).performClick();
        assertEquals("http://privacy.example/policy/user_privacy.html", opened(settings));
    }

    @Test
    public void clearCookiesAsksThenClears() {
        CookieManager cookies = CookieManager.getInstance();
        // A cookie is set first so that hasCookies can show whether the left button cleared it.
        cookies.setCookie("http://www.torchapp.example/", "seen=1");
        Activity settings = open(TorchFloatSettingActivity.class);
        settings.findViewById(R.id.switch_cookies).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.gdpr_user_d_close_cookies), text(dialog, R.id.dialog_message));
        // btn_right declines, and the cookie stays.
        tap(R.id.btn_right);
        assertTrue(cookies.hasCookies());
        settings.findViewById(R.id.switch_cookies).performClick();
        // btn_left confirms: cookies are cleared and the dialog closes.
        tap(R.id.btn_left);
        assertFalse(cookies.hasCookies());
        assertFalse(dialog.isShowing());
    }

    /** On: the GDPR dialog (with what is collected), stored on agree; off: confirm, stored on OK. */
    private void consentSwitchAsksThenStores(int rowId, BooleanSupplier stored, int listed) {
        Activity settings = open(TorchFloatSettingActivity.class);
        ApusPreference row = row(settings, rowId);
        row.performClick();
        // A listed value of 0 skips checking the dialog text for a particular string.
        if (listed != 0) {
            assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_message).contains(settings.getString(listed)));
        }
        // Closing with img_close must leave both the store and the switch off.
        tap(R.id.img_close);
        assertFalse(stored.getAsBoolean() || row.isChecked());
        row.performClick();
        // btn_left on the agree dialog turns consent on, and a newly opened screen shows it
        // checked.
        tap(R.id.btn_left);
        assertTrue(stored.getAsBoolean() && row.isChecked());
        assertTrue(row(open(TorchFloatSettingActivity.class), rowId).isChecked());

        row.performClick();
        // Turning the switch off asks first: on this dialog btn_right keeps consent and btn_left
        // removes it.
        assertEquals(settings.getString(R.string.remove_auth_title), text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        tap(R.id.btn_right);
        assertTrue(stored.getAsBoolean() && row.isChecked());
        row.performClick();
        tap(R.id.btn_left);
        assertFalse(stored.getAsBoolean() || row.isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(row(open(TorchFloatSettingActivity.class), rowId).isChecked());
    }

    @Test
    public void eachConsentSwitchAsksFirstThenStoresThroughItsService() {
        // Each row is checked against the store it writes: AuthConfig, ConsentUtils, the
        // p_k_per_ad config pref and CrashConfig. Only the first and last rows have their dialog
        // text checked.
        consentSwitchAsksThenStores(R.id.switch_user_experience, AuthConfig::isAuthorized,
                R.string.alex_auth_config_behavior);
        consentSwitchAsksThenStores(R.id.switch_user_personal_content,
                () -> ConsentUtils.isPersonalContent(app), 0);
        consentSwitchAsksThenStores(R.id.switch_user_personal_ad,
                () -> RegionUtils.ConfigPrefs.getBoolean(app, "p_k_per_ad"), 0);
        consentSwitchAsksThenStores(R.id.switch_user_crash, () -> CrashConfig.isEnabled(app),
                R.string.crash_upload_auth_config_crash_info);
    }

    @Test
    public void personalAdRowFollowsConsentItemsOnlyInTheGdprRegion() {
        // Outside the GDPR region the row follows setPersonalAd(true) whatever the consent items
        // say.
        ConsentUtils.setPersonalAd(app, true);
        ConsentUtils.setConsentItems(Arrays.asList(new ConsentItem("MDS_2001", 1), new ConsentItem("MDS_2003", 0)));
        assertTrue(row(open(TorchFloatSettingActivity.class), R.id.switch_user_personal_ad).isChecked());
        // Inside the region the consent items decide instead: the first list leaves the row off,
        // and the second list, with different ids and order, turns it on.
        RegionUtils.setGdprRegion(true);
        assertFalse(row(open(TorchFloatSettingActivity.class), R.id.switch_user_personal_ad).isChecked());
        ConsentUtils.setConsentItems(Arrays.asList(new ConsentItem("MDS_2002", 0), new ConsentItem("MDS_2001", 1)));
        assertTrue(row(open(TorchFloatSettingActivity.class), R.id.switch_user_personal_ad).isChecked());
    }

    @Test
    public void aboutShowsVersionAndEachRowDoesItsPart() throws Exception {
        Activity about = open(AboutActivity.class);
        // The version line is "V " followed by the package's versionName.
        assertEquals("V " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                text(about, R.id.tv_version_name));

        about.findViewById(R.id.iv_share_btn).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        // The share icon passes torch_share_message under extra_sns_message.
        assertEquals(about.getString(R.string.torch_share_message), share.getStringExtra("extra_sns_message"));
        about.findViewById(R.id.pref_privacy_policy).performClick();
        assertEquals("http://www.torchapp.example/flashtorch/privacypolicy.html", opened(about));
        about.findViewById(R.id.pref_website).performClick();
        assertEquals("http://www.torchapp.example/", opened(about));
        about.findViewById(R.id.pref_facebook).performClick();
        assertEquals("https://www.facebook.com/ExampleTorch", opened(about));
        about.findViewById(R.id.pref_twitter).performClick();
        assertEquals("https://twitter.com/ExampleTorch", opened(about));
        about.findViewById(R.id.pref_feedback).performClick();
        assertEquals("market://details?id=com.lanvavik.tools.flashtorch", opened(about));

        // From here on, starting an intent that no activity matches throws instead of succeeding,
        // and the screen reports that with the no_browser_installed toast.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.pref_twitter).performClick();
        assertEquals(about.getString(R.string.no_browser_installed), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void timesFormatAsClockTimes() {
        // Minutes since midnight: 18 × 60 + 30 = 1110 gives 18:30, or 6:30 PM on a 12-hour clock.
        // 5 gives 12:05 AM because hour 0 is shown as 12.
        assertEquals("18:30", UiUtils.formatTime(18 * 60 + 30, true));
        assertEquals("6:30 PM", UiUtils.formatTime(18 * 60 + 30, false));
        assertEquals("12:05 AM", UiUtils.formatTime(5, false));
        // The overload that takes milliseconds formats local clock time with a zero-padded hour,
        // here 09:07.
        assertEquals("09:07", UiUtils.formatTime(new java.util.GregorianCalendar(2020, 0, 1, 9, 7).getTimeInMillis()));
    }

    /** A settings row shows what its layout attributes give it. */
    @Test
    public void preferenceRowsShowTheirStyledAttributes() {
        Activity settings = open(TorchFloatSettingActivity.class);
        ApusPreference consent = row(settings, R.id.switch_user_crash);
        // The title text, summary visibility and switch visibility come from the row's layout
        // attributes.
        assertEquals("Crash reports", consent.titleView.getText().toString());
        assertEquals(View.VISIBLE, consent.summaryView.getVisibility());
        assertEquals(View.VISIBLE, consent.getSwitch().getVisibility());
        // The consent row's switch is not clickable, so taps go through the row and its dialog,
        // while the float row's switch is clickable on its own.
        assertFalse(consent.getSwitch().isClickable());
        assertTrue(row(settings, R.id.switch_float).getSwitch().isClickable());
        // A positive measured width shows the switch was laid out during setup.
        assertTrue(consent.getSwitch().getMeasuredWidth() > 0);
    }

    @Test
    public void switchTakesAnOnTextSetAfterItWasMeasured() {
        Switch toggle = row(open(TorchFloatSettingActivity.class), R.id.switch_float).getSwitch();
        // An on text set after the switch was measured must still reach the accessibility text
        // once the switch is checked and measured again.
        toggle.setTextOn("Always");
        toggle.setChecked(true);
        toggle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        AccessibilityEvent event = AccessibilityEvent.obtain();
        toggle.onPopulateAccessibilityEvent(event);
        // The event's text list is the failure message, showing what was announced instead.
        assertTrue(event.getText().toString(), event.getText().contains("Always"));
    }
}
