// Stand-in for the consent SDK's event bus of the user's choice ("agree", "passive_agree",
// "disagree"): keeps the listeners in memory; a test delivers a choice with dispatch(event).
package com.fantasy.core.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    private a_2() {
    }

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** Adds a listener of one event. */
    public void a(String event, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(event);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(event, list);
            }
            list.add(listener);
        }
    }

    /** Test call: delivers the user's choice to its listeners, as the consent screen would. */
    public static void dispatch(String event) {
        List<EventListener> list;
        synchronized (INSTANCE.listeners) {
            List<EventListener> kept = INSTANCE.listeners.get(event);
            list = kept == null ? new ArrayList<EventListener>() : new ArrayList<>(kept);
        }
        for (EventListener listener : list) {
            listener.onEvent(event);
        }
    }

    /** Listener of one consent event. */
    public interface EventListener {
        void onEvent(String event);
    }
}
