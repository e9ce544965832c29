// Stand-in for the analytics SDK's event logger, one per key: keeps the events in memory, sends
// nothing. The SDK's builder chain a().b() leads back to the same logger.
package org.alex.analytics.biz.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    private static final List<Bundle> EVENTS = new ArrayList<>();

    private final String key;

    private a_2(String key) {
        this.key = key;
    }

    /** The logger of a key. */
    public static a_2 a(String key) {
        return new a_2(key);
    }

    public a_2 a() {
        return this;
    }

    public a_2 b() {
        return this;
    }

    /** Logs one event. */
    public void a(int scene, Bundle params) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("logger_key", key);
        event.putInt("scene", scene);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }
}
