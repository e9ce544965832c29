// Stand-in for the common SDK's country helper: the SIM and locale countries, and whether a
// country is in the EU/EEA (where GDPR applies).
package org.interlaken.common.e;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class i_2 {

    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private i_2() {
    }

    /** The SIM's country code in upper case, "" when unknown. */
    public static String a(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = manager == null ? null : manager.getSimCountryIso();
            return country == null ? "" : country.toUpperCase(Locale.US);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The locale's country code in upper case, "" when unknown. */
    public static String b(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale == null ? null : locale.getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /** Whether the country is one where GDPR applies. */
    public static boolean a(String country) {
        return country != null && GDPR_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
