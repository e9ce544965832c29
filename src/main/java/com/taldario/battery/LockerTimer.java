/*
 * Runs the locker's timeouts through a Handler on the main looper, so handleMessage always runs on
 * the UI thread. onFragmentClick queues message 20, pause cancels only that message, and release
 * cancels everything and finishes the activity. windowFocused and exitRequested are checked when a
 * message fires, not when it is queued.
 */
package com.taldario.battery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The locker's timers, on the main thread. A tap on a page (an ad) closes the locker half a second
 * later (message 20) unless the window has lost the focus to what was tapped. A locker that starts
 * without the focus and has not got it 3 s later (message 22) is covered by another window, such as
 * a call, and moves to the back.
 */
final class LockerTimer implements Handler.Callback {
    private final LockerActivity activity;
    Handler handler = new Handler(Looper.getMainLooper(), this);
    boolean windowFocused;
    boolean exitRequested;
    /** Taps on the pages since the locker opened. */
    int counter;

    LockerTimer(LockerActivity activity) {
        this.activity = activity;
    }

    /** Closes the locker now. */
    void release() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, 20 and 22
            // alike.
            handler.removeCallbacksAndMessages(null);
        }
        // Skips finish when the activity is already finishing, so calling release twice is
        // harmless.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The locker is out of sight: a pending close is dropped. */
    void pause() {
        // Only the close is cancelled; a queued message 22 still fires.
        handler.removeMessages(20);
    }

    void onFragmentClick() {
        counter++;
        exitRequested = true;
        if (handler != null) {
            // Each tap queues another message, so several taps can queue several; the first one to
            // fire with exitRequested set closes the locker.
            handler.sendEmptyMessageDelayed(20, 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 20 && exitRequested) {
            release();
        } else if (msg.what == 22 && !windowFocused) {
            activity.moveTaskToBack(true);
        }
        return true;
    }
}
