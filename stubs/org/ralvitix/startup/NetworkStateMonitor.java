// Stand-in for the update library's network monitor: notes that it was started, watches nothing.
package org.ralvitix.startup;

import android.content.Context;

public final class NetworkStateMonitor {

    public static volatile boolean started;

    private NetworkStateMonitor() {
    }

    public static void start(Context context) {
        started = true;
    }
}
