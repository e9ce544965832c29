// Stand-in for the weather SDK's settings: the temperature unit (1 Celsius, the default; 0
// Fahrenheit), kept in shared preferences.
package com.taldario.weather.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class WeatherSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weather_settings", Context.MODE_PRIVATE);
    }

    public static int getTemperatureUnit(Context context) {
        return prefs(context).getInt("temperature_unit", 1);
    }

    public static void setTemperatureUnit(Context context, int unit) {
        prefs(context).edit().putInt("temperature_unit", unit).apply();
    }
}
