// Stand-in for the update library's instance: the published instance and its worker handler.
package org.ralvitix.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GuruLibInstance {

    public static volatile GuruLibInstance instance;

    public WorkHandler workHandler;

    public GuruLibInstance() {
    }

    public static class WorkHandler extends Handler {
        public final Context context;

        public WorkHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
        }
    }
}
