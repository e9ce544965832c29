// Stand-in for the consent SDK's update check: asks no server, so there is never an update.
package com.fantasy.core;

public class j_2$1 implements Runnable {

    private final j_2 updater;

    public j_2$1(j_2 updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        // No update: nothing to do.
    }
}
