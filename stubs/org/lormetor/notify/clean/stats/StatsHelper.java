// Stand-in for the clean screen's statistics: the events are kept in memory, nothing is sent.
package org.lormetor.notify.clean.stats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatsHelper {

    public static final List<Integer> EVENTS = new CopyOnWriteArrayList<>();

    private StatsHelper() {
    }

    public static void logEvent(int event) {
        EVENTS.add(event);
    }
}
