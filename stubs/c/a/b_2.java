// Stand-in for the crash SDK's facade: keeps the app's crash config in memory, catches and uploads
// nothing. The stand-in runs no crash process of its own, so a() is false.
package c.a;

import android.app.Application;

public final class b_2 {

    private static volatile org.hera.crash.c_2 config;

    private b_2() {
    }

    /** Whether this is the crash reporter's own process: never. */
    public static boolean a() {
        return false;
    }

    /** Set-up with the app's crash config. */
    public static void a(Application application, org.hera.crash.c_2 crashConfig) {
        config = crashConfig;
    }
}
