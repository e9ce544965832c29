// Stand-in for the lachesis keep-alive SDK's GCM daemon; a_2 is its module, which the stand-in never
// starts.
package com.lachesis.gcm.daemon;

import com.lachesis.common.DaemonModule;

public final class GcmDaemon {

    private GcmDaemon() {
    }

    public static class a_2 implements DaemonModule {
        public a_2() {
        }
    }
}
