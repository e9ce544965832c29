// Stand-in for the analytics SDK's facade: keeps the context, the on/off switch (off until the user
// agrees) and the app's config class in memory, sends nothing.
package a.a;

import android.content.Context;

public final class g_2 {

    private static volatile Context context;
    private static volatile boolean enabled;
    private static volatile Class<? extends org.alex.analytics.b_2> configClass;

    private g_2() {
    }

    /** Early set-up with the application. */
    public static void a(Context appContext) {
        context = appContext;
    }

    /** Turns analytics on or off, by the user's consent. */
    public static void b(boolean on) {
        enabled = on;
    }

    /** Set-up with the app's config class. */
    public static void a(Context appContext, Class<? extends org.alex.analytics.b_2> config) {
        context = appContext;
        configClass = config;
    }
}
