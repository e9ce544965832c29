// Stand-in for the weather SDK's holder of the stored forecast (none until it is set).
package com.taldario.weather.ui;

import com.taldario.weather.WeatherInfo;

public class WeatherHolder {
    public WeatherInfo weatherInfo;
}
