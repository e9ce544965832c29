// Stand-in for the stark interstitial SDK's load pool; it has no pending loads, so no listeners.
package org.galvalor.stark.interstitial.comb.pool;

import java.util.List;

public final class AdPool {

    private static final AdPool INSTANCE = new AdPool();

    public List<Object> listeners;

    public static AdPool getInstance() {
        return INSTANCE;
    }
}
