// Stand-in for the lachesis keep-alive SDK's JobScheduler daemon; a_2 is its module, which the
// stand-in never starts.
package com.lachesis.module.jobscheduler.daemon;

import com.lachesis.common.DaemonModule;

public final class JobSchedulerDaemon {

    private JobSchedulerDaemon() {
    }

    public static class a_2 implements DaemonModule {
        public a_2() {
        }
    }
}
