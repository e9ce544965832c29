// Stand-in for the consent SDK's main-thread worker: b is a Handler on the main looper. The stand-in
// has no periodic work, so the messages it gets do nothing.
package com.fantasy.core.d;

import android.os.Handler;
import android.os.Looper;

public final class a_2 {

    public final Handler b = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    /** Holder of the one worker. */
    public static final class a_3 {
        public static final a_2 a = new a_2();
    }
}
