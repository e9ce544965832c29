/*
 * Checks through Robolectric that the weather provider's widget query reads the current weather
 * kept in WeatherManager's shared holder, and that the temperature-unit setting picks the unit
 * column. Before each test the provider is registered under its authority and the holder's
 * weatherInfo is cleared. The holder is reached through a static getter, so weather stored by one
 * test would otherwise reach the null checks of the next. store() then fills the holder with fixed
 * values, which the assertions read back column by column.
 */
package com.taldario.weather;

import android.app.Application;
import android.database.Cursor;

import com.taldario.weather.manager.WeatherManager;
import com.taldario.weather.settings.WeatherSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noStoredWeather() {
        // Registers the provider so that the application's content resolver routes the widget URI
        // to it.
        Robolectric.setupContentProvider(WeatherProvider.class, "com.taldario.weather.provider");
        WeatherManager.getWeatherHolder(app).weatherInfo = null;
    }

    private Cursor query() {
        // Queries with no projection, selection or sort order; the provider is expected to return
        // null rather than an empty cursor when there is nothing to show.
        return app.getContentResolver().query(WeatherProvider.widgetContentUri, null, null, null, null);
    }

    private void store() {
        WeatherManager.getWeatherHolder(app).weatherInfo =
                new WeatherInfo(new WeatherInfo.CurrentWeather(32, 21, "2024-05-01", "Sunny"));
    }

    @Test
    public void widgetQueryGivesStoredCurrentWeatherAndNullWithoutIt() {
        assertNull(query());
        // A WeatherInfo whose current weather is null must count as "no weather" too, so the
        // cursor stays null.
        WeatherManager.getWeatherHolder(app).weatherInfo = new WeatherInfo(null);
        assertNull(query());

        store();
        Cursor cursor = query();
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(32, cursor.getInt(cursor.getColumnIndex(WeatherProvider.COLUMN_CODE)));
        assertEquals(21, cursor.getInt(cursor.getColumnIndex(WeatherProvider.COLUMN_TEMP)));
        assertEquals("2024-05-01", cursor.getString(cursor.getColumnIndex(WeatherProvider.COLUMN_DATE)));
        assertEquals("Sunny", cursor.getString(cursor.getColumnIndex(WeatherProvider.COLUMN_TEXT)));
        // The unit column is not part of the stored weather; with untouched settings the test
        // expects °C.
        assertEquals("°C", cursor.getString(cursor.getColumnIndex(WeatherProvider.COLUMN_TEMP_UNIT)));
    }

    @Test
    public void unitOtherThanCelsiusGivesFahrenheit() {
        store();
        // Unit 0 is expected to give °F; the stored weather is unchanged, so only the unit column
        // is checked.
        WeatherSettings.setTemperatureUnit(app, 0);
        Cursor cursor = query();
        assertTrue(cursor.moveToFirst());
        assertEquals("°F", cursor.getString(cursor.getColumnIndex(WeatherProvider.COLUMN_TEMP_UNIT)));
    }
}
