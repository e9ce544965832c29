// Stand-in for the weather SDK's manager: one holder of the stored forecast, in memory; it fetches
// nothing, so a test stores a forecast through the holder.
package com.taldario.weather.manager;

import android.content.Context;

import com.taldario.weather.ui.WeatherHolder;

public final class WeatherManager {
    private static final WeatherHolder HOLDER = new WeatherHolder();

    public static WeatherHolder getWeatherHolder(Context context) {
        return HOLDER;
    }
}
