// Stand-in for the launcher's statistics SDK: keeps the logged event ids in memory, sends nothing.
package com.lanvavik.launcher.stats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LauncherStats {

    public static final List<Integer> events = new CopyOnWriteArrayList<>();

    private LauncherStats() {
    }

    public static void logEvent(int id) {
        events.add(id);
    }
}
