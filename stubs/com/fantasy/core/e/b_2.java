// Stand-in for the consent SDK's event logger: keeps the events in memory, sends nothing.
package com.fantasy.core.e;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {

    private static final List<Bundle> EVENTS = new ArrayList<>();

    private b_2() {
    }

    /** Logs one event. */
    public static void a(int eventId, Bundle params) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putInt("event_id", eventId);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }
}
