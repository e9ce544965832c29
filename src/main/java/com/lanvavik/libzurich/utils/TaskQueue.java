package com.lanvavik.libzurich.utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of the redirect tasks waiting for a thread.
 */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {
}
