// Stand-in for the common SDK's statistics: the calls carry no data, so it records nothing.
package com.taldario.common.stat;

public final class Analytics {

    public static void logEvent() {
    }
}
