// Stand-in for the push SDK's manager, whose set-up TorchApplication.initPushManager copies inline:
// the fields it writes, the receiver class b_2, the Handler PushMessageManager$2 and the set-up task
// PushMessageManager$1 (top-level classes: this class declares no anonymous class). It reaches no
// push server.
package com.wasp.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushMessageManager {

    private static final PushMessageManager INSTANCE = new PushMessageManager();

    /** The app's push config. */
    public a_2 a;
    /** The application context. */
    public Context b;
    /** The receiver of the push connection broadcasts. */
    public b_2 d;
    /** The message handler on the main looper. */
    public Handler e;
    /** The app's push callbacks by product id. */
    public final Map<String, com.wasp.sdk.push.b.a_2> g = new ConcurrentHashMap<>();
    /** Where the set-up task runs. */
    public final ExecutorService j = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "push-worker");
        thread.setDaemon(true);
        return thread;
    });

    /** The config the last set-up task registered, or null. */
    volatile a_2 registeredConfig;

    private PushMessageManager() {
    }

    public static PushMessageManager a() {
        return INSTANCE;
    }

    public Context c() {
        return b;
    }

    /** Receiver of the push connection broadcasts; without a push server there is nothing to do. */
    public class b_2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
