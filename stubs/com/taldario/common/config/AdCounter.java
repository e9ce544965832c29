// Stand-in for the common SDK's local config: holds no values, so every read gives its default.
package com.taldario.common.config;

import android.content.Context;

public final class AdCounter {
    public final Context context;

    private AdCounter(Context context) {
        this.context = context;
    }

    public static AdCounter getInstance(Context context) {
        return new AdCounter(context.getApplicationContext());
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
