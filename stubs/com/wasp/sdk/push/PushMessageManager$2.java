// Stand-in for the push SDK's message handler; without a push server no message comes.
package com.wasp.sdk.push;

import android.os.Handler;
import android.os.Looper;

public class PushMessageManager$2 extends Handler {

    private final PushMessageManager manager;

    public PushMessageManager$2(PushMessageManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }
}
