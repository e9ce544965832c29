// Stand-in for the push SDK's set-up task: registers the app's config with the manager, connects to
// no server.
package com.wasp.sdk.push;

public class PushMessageManager$1 implements Runnable {

    private final PushMessageManager manager;
    private final a_2 config;
    private final boolean configChanged;

    public PushMessageManager$1(PushMessageManager manager, a_2 config, boolean configChanged) {
        this.manager = manager;
        this.config = config;
        this.configChanged = configChanged;
    }

    @Override
    public void run() {
        manager.registeredConfig = config;
    }
}
