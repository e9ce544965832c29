// Stand-in for the locker SDK's statistics: keeps the reported codes in memory, sends nothing.
package org.galvalor.sdk.stats;

import java.util.ArrayList;
import java.util.List;

public final class StatsReporter {

    public static final List<Integer> reported = new ArrayList<>();

    private StatsReporter() {
    }

    public static void report(int code) {
        reported.add(code);
    }
}
