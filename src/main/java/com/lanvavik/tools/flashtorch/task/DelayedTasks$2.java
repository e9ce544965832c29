package com.lanvavik.tools.flashtorch.task;

import android.content.Context;

import com.lanvavik.tools.flashtorch.config.TorchManager;

/**
 * Runnable that, when run, gets the TorchManager instance for the captured context and runs its
 * delayed task.
 */
public final class DelayedTasks$2 implements Runnable {

    final Context context;

    public DelayedTasks$2(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        TorchManager.getInstance(this.context).runDelayedTask();
    }
}
