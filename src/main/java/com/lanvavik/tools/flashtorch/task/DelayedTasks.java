package com.lanvavik.tools.flashtorch.task;

/**
 * Holder type with no members; the tasks are DelayedTasks$1 and DelayedTasks$2.
 */
public final class DelayedTasks {
}
