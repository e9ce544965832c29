// Stand-in for the weather SDK's forecast: the current weather it is made with.
package com.taldario.weather;

public class WeatherInfo {
    private final CurrentWeather current;

    public WeatherInfo(CurrentWeather current) {
        this.current = current;
    }

    public CurrentWeather getCurrent() {
        return current;
    }

    public static class CurrentWeather {
        private final int code;
        private final int temp;
        private final String date;
        private final String text;

        public CurrentWeather(int code, int temp, String date, String text) {
            this.code = code;
            this.temp = temp;
            this.date = date;
            this.text = text;
        }

        public int getCode() {
            return code;
        }

        public int getTemp() {
            return temp;
        }

        public String getDate() {
            return date;
        }

        public String getText() {
            return text;
        }
    }
}
