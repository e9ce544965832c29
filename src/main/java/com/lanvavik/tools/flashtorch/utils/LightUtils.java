/*
 * Decides from the preferences and the clock whether the eye-protection filter should show, and
 * leaves the showing and hiding to FloatWindow. FloatWindowService calls refreshSightState on
 * every refresh, including the minute tick, so a schedule edge takes effect within about a minute.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.content.Context;

import com.lanvavik.tools.flashtorch.floatwindow.FloatWindow;

import java.util.Calendar;

/**
 * Applies the eye-protection settings: the filter is shown while "sp_key_sight" is on and, with
 * "sp_key_sight_schedule", only inside the start..end span (minutes of the day).
 */
public final class LightUtils {

    public static void refreshSightState(final Context context) {
        // Defaults: a schedule from 18:00 to 7:00, that is 1080 to 420, and a filter strength of
        // 70.
        if (PrefsHelper.getBoolean(context, "sp_key_sight", false)
                && (!PrefsHelper.getBoolean(context, "sp_key_sight_schedule", false)
                || inSpan(minuteOfDay(), PrefsHelper.getInt(context, "sp_key_sight_start_time", 18 * 60),
                PrefsHelper.getInt(context, "sp_key_sight_end_time", 7 * 60)))) {
            FloatWindow.showSight(context, PrefsHelper.getInt(context, "sight_progress", 70));
        } else {
            FloatWindow.hideSight(context);
        }
    }

    /**
     * The current time as minutes since midnight.
     */
    public static int minuteOfDay() {
        final Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /**
     * Whether minute lies in start..end; a span whose end is before its start crosses midnight.
     */
    public static boolean inSpan(final int minute, final int start, final int end) {
        // With start 1080 and end 420: 1110 is in (at or past start), 300 is in (before end), and
        // 600 is out. An equal start and end make an empty span.
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }
}
