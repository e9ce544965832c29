// Stand-in for the nox SDK's set-up call: keeps the app's callback in memory, does nothing else.
package com.nox;

import android.content.Context;

public final class g_2 {

    private static volatile i_2 callback;

    private g_2() {
    }

    public static void a(Context context, i_2 appCallback) {
        callback = appCallback;
    }
}
