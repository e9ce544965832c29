package com.lanvavik.tools.flashtorch.task;

import android.content.Context;

import com.lanvavik.tools.flashtorch.utils.ContextHelper;

/**
 * Runnable that defers ContextHelper.runDelayedTask for the captured context until it is run.
 */
public final class DelayedTasks$1 implements Runnable {

    final Context context;

    public DelayedTasks$1(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ContextHelper.runDelayedTask(this.context);
    }
}
