// Stand-in for the common SDK's install-referrer store: the referrer and the channel in the
// "referrer" preferences.
package org.interlaken.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReferrerUtils {

    private ReferrerUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
    }

    public static String getReferrer(Context context) {
        return prefs(context).getString("referrer", null);
    }

    public static void saveReferrer(Context context, String referrer) {
        prefs(context).edit().putString("referrer", referrer).apply();
    }

    public static String getChannel(Context context) {
        return prefs(context).getString("channel", null);
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
    }
}
