// Stand-in for the Neptune SDK's remote values by key: the values that org.welmero.e_2 keeps
// (a test puts one in with e_2.put), else the local default.
package org.welmero.core;

import android.content.Context;

import org.welmero.e_2;

public final class RegisterReporter {

    private RegisterReporter() {
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return (int) e_2.a(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return e_2.a(key, defaultValue);
    }
}
