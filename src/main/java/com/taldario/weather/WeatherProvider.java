/*
 * Serves the current weather to readers of the widget URI as a single-row cursor. A query matches
 * the URI, fetches the shared holder from WeatherManager and, if current weather exists, builds
 * one row of code, temperature, date, text and a temperature unit label chosen from settings.
 * Insert, update and delete change nothing and return null or zero.
 */
package com.taldario.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import com.taldario.weather.manager.WeatherManager;
import com.taldario.weather.settings.WeatherSettings;
import com.taldario.weather.ui.WeatherHolder;
import org.weather.res.R;

public class WeatherProvider extends ContentProvider {

    /**
     * Filled once in the static block, where only the widget path maps to WIDGET and every other
     * URI yields NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    static final String logTag = WeatherProvider.class.getSimpleName();

    public static final Uri widgetContentUri = Uri.parse("content://com.taldario.weather.provider/widget");

    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_TEMP = "temp";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TEMP_UNIT = "temp_unit";

    private static final int WIDGET = 0;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.taldario.weather.provider", "widget", WIDGET);
    }

    @Override
    public boolean onCreate() {
        // No setup is needed because each query reads fresh data through WeatherManager.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // Stays null for unmatched URIs and whenever no current weather exists, so callers get
        // null rather than an empty cursor.
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case WIDGET:
                String[] columns = {COLUMN_CODE, COLUMN_TEMP, COLUMN_DATE, COLUMN_TEXT, COLUMN_TEMP_UNIT};
                MatrixCursor matrixCursor = new MatrixCursor(columns);
                WeatherHolder weatherHolder = WeatherManager.getWeatherHolder(getContext());
                if (weatherHolder != null && weatherHolder.weatherInfo != null) {
                    WeatherInfo weatherInfo = weatherHolder.weatherInfo;
                    if (weatherInfo.getCurrent() != null) {
                        WeatherInfo.CurrentWeather weather = weatherInfo.getCurrent();
                        String unit;
                        // A setting of 1 selects the Celsius label; any other value falls back to
                        // Fahrenheit.
                        if (WeatherSettings.getTemperatureUnit(getContext()) == 1) {
                            unit = getContext().getResources().getString(R.string.temperature_unit_celsius);
                        } else {
                            unit = getContext().getResources().getString(R.string.temperature_unit_fahrenheit);
                        }
                        // Values must follow the same order as the columns array, because addRow
                        // assigns them by position.
                        Object[] values = new Object[]{weather.getCode(), weather.getTemp(), weather.getDate(), weather.getText(), unit};
                        matrixCursor.addRow(values);
                        // Only hand out the cursor when current weather is available
                        cursor = matrixCursor;
                    }
                }
                break;
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * Writes are ignored, so the cursor only ever reflects what WeatherManager holds.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
