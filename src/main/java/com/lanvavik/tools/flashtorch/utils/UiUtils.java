/*
 * Stateless helpers apart from packageName, which init sets once; openStorePage uses the
 * activity's own package when init has not run. Sharing and Morse playback only start another
 * screen with extras. The dialog helpers check the dialog's state first, so they can be called
 * repeatedly.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.lanvavik.launcher.snsshare.SnsShareDialogActivity;
import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchMorseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.interlaken.common.e.q;

/**
 * Small helpers the screens share: dialogs, sizes, times, sharing, the store page and Morse
 * playback.
 */
public final class UiUtils {

    private static String packageName;

    /**
     * Called once by TorchApplication with the app's package, which the store page opens.
     */
    public static void init(final Context context, final String pkg) {
        packageName = pkg;
    }

    /**
     * A screen opened from the notification toolbar: the notification panel is closed first.
     */
    public static void handleExternalLaunch(final Activity activity) {
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 13 dp at density 1.5 gives 19.5
        // + 0.5, which casts to 20.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showDialog(final Dialog dialog) {
        // Null and already-shown dialogs are skipped, so a repeated call does nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(final Dialog dialog) {
        // Uses the same guards as showDialog: dismissing an absent or hidden dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The app's page in the store app, or in the browser when there is no store app.
     */
    public static void openStorePage(final Activity activity) {
        // The toast shows whenever q.a returns false.
        if (!q.a(activity, packageName != null ? packageName : activity.getPackageName())) {
            Toast.makeText(activity, R.string.no_browser_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the share dialog, which falls back to the system chooser when too few apps are
     * installed.
     */
    public static void shareText(final Activity activity, final String message, final String subject) {
        // Message and subject travel as extras under the keys the share screen receives.
        final Intent intent = new Intent(activity, SnsShareDialogActivity.class);
        intent.putExtra("extra_sns_message", message);
        intent.putExtra("extra_sns_subject", subject);
        activity.startActivity(intent);
    }

    public static String getDefaultSmsPackage(final Context context) {
        // The result can be null when no default SMS app is set.
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /**
     * The clock time of millis as HH:mm.
     */
    public static String formatTime(final long millis) {
        // A new formatter is made on each call, since one SimpleDateFormat instance must not be
        // shared between threads; the result follows the device's time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A time given as minutes of the day, as 18:30 or 6:30 PM.
     */
    public static CharSequence formatTime(final int minutesOfDay, final boolean is24Hour) {
        // Example: 1110 gives hour 18 and minute 30, so "18:30" or "6:30 PM"; 0 gives "00:00" or
        // "12:00 AM".
        final int hour = minutesOfDay / 60;
        final int minute = minutesOfDay % 60;
        if (is24Hour) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%02d:%02d", hour, minute);
        }
        // Hours 0 and 12 both show as 12, so 720 reads "12:00 PM".
        final int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", hour12, minute, hour < 12 ? "AM" : "PM");
    }

    /**
     * text with each of the played parts, where it first occurs, in the play colour.
     */
    public static SpannableStringBuilder highlightMorse(final Context context, final String text,
                                                        final String[] played) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        final int color = context.getResources().getColor(R.color.play_color);
        for (String part : played) {
            // isEmpty also covers a null part. indexOf finds only the first occurrence, so in "SOS
            // SOS" a played list of two "SOS" colours the same 0..3 range twice.
            final int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static void playMorse(final Activity activity, final String text) {
        final Intent intent = new Intent(activity, TorchMorseActivity.class);
        // The text to play travels under this key, and the Morse screen opens on the caller's
        // task.
        intent.putExtra("extra_morse_code", text);
        activity.startActivity(intent);
    }
}
