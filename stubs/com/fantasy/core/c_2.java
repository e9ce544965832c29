// Stand-in for the consent SDK's no-consent handler; its event listeners are the top-level classes
// c_2$1 (agree), c_2$2 (passive agree) and c_2$3 (disagree). It declares no anonymous class.
package com.fantasy.core;

import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    /** Applies the no-consent defaults in the main process; the stand-in has none to apply. */
    public static void a(Context context) {
    }
}
