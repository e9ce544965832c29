// Stand-in for the notify ad SDK's local settings; the stand-in has none, so every read answers
// its default.
package org.lormetor.notify;

import android.content.Context;

public final class WeatherInfo {

    public final Context context;

    private WeatherInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WeatherInfo getInstance(Context context) {
        return new WeatherInfo(context);
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
