// Stand-in for the lachesis keep-alive SDK's daemon-module type (JobScheduler, GCM).
package com.lachesis.common;

public interface DaemonModule {
}
