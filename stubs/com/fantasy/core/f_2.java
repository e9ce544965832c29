// Stand-in for the consent SDK's region-correction hook; the stand-in has nothing to correct.
package com.fantasy.core;

import android.content.Context;

public final class f_2 {

    private f_2() {
    }

    /** Called after the user's region was corrected to the EU. */
    public static void b(Context context) {
    }
}
