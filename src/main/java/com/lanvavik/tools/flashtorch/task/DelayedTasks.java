package com.lanvavik.tools.flashtorch.task;

import android.content.Context;

import com.lanvavik.tools.flashtorch.config.TorchManager;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;

/**
 * The reloads that run after the remote config has replaced one of the app's properties files.
 */
public final class DelayedTasks {

    /**
     * Runnable that defers ContextHelper.reload for the captured context until it is run.
     */
    public static final class ReloadContextHelper implements Runnable {

        final Context context;

        public ReloadContextHelper(final Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            ContextHelper.reload(this.context);
        }
    }

    /**
     * Runnable that, when run, gets the TorchManager instance for the captured context and reloads
     * its file.
     */
    public static final class ReloadTorchManager implements Runnable {

        final Context context;

        public ReloadTorchManager(final Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            TorchManager.getInstance(this.context).reload();
        }
    }
}
