// Stand-in for the consent SDK's updater: its check (j_2$1) runs on the background executor and
// finds no update. It declares no anonymous class.
package com.fantasy.core;

import android.content.Context;

public class j_2 {

    /** Whether a check was started in this process. */
    public static boolean b;

    /** Where the check runs. */
    public final org.interlaken.common.d.b_2 a = org.interlaken.common.d.b_2.a();

    final Context context;

    public j_2(Context context) {
        this.context = context;
    }
}
