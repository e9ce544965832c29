// Stand-in for the uma SDK's global context, set by TorchApplication.attachBaseContext and read by
// the app's SDK configs.
package org.uma;

import android.content.Context;

public final class a_2 {

    public static Context a;

    private a_2() {
    }
}
