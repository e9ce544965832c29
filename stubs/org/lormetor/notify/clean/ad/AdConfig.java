// Stand-in for the clean screen's ad settings; the stand-in has none, so every read answers its
// default.
package org.lormetor.notify.clean.ad;

import android.content.Context;

public final class AdConfig {

    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance(Context context) {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
