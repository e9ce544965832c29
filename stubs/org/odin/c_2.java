// Stand-in for the Odin remote-strategy SDK's facade: keeps the context and the app's config class in
// memory, reaches no server.
package org.odin;

import android.content.Context;

public final class c_2 {

    private static volatile Context context;
    private static volatile Class<? extends a_2> configClass;

    private c_2() {
    }

    /** Set-up with a context. */
    public static void a(Context appContext) {
        context = appContext;
    }

    /** Registers the app's config class. */
    public static void a(Context appContext, Class<? extends a_2> config) {
        context = appContext;
        configClass = config;
    }
}
