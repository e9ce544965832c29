// Stand-in for the maker's Rx helper set-up: keeps the application context.
package com.rommel.rx;

import android.content.Context;

public final class Rx {

    public static volatile Context context;

    private Rx() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }
}
