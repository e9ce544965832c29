// Stand-in for the lachesis keep-alive SDK's facade: keeps what it is given in memory and starts no
// daemon.
package com.lachesis.daemon;

import android.content.Context;

import com.lachesis.common.AlexListener;
import com.lachesis.common.b_2;

public final class a_2 {

    private static volatile String processName;
    private static volatile AlexListener listener;
    private static volatile b_2 config;

    private a_2() {
    }

    /** Records the current process name. */
    public static void a(String name) {
        processName = name;
    }

    /** Records the event listener. */
    public static void a(AlexListener eventListener) {
        listener = eventListener;
    }

    /** Records the daemon modules to run; none is started. */
    public static void a(Context context, b_2 daemons) {
        config = daemons;
    }
}
