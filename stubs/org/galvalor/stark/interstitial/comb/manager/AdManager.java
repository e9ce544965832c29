// Stand-in for the stark interstitial SDK's ad cache: it answers "no ad" for every unit until a
// test puts an entry in with put(unitId, task).
package org.galvalor.stark.interstitial.comb.manager;

import org.galvalor.stark.interstitial.comb.JobTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final Map<String, JobTask> entries = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The cached entry of the unit, or null. */
    public JobTask get(String unitId) {
        return unitId == null ? null : entries.get(unitId);
    }

    /** Takes a shown entry out of the cache. */
    public void release(String unitId, JobTask task) {
        if (unitId != null && task != null) {
            entries.remove(unitId, task);
        }
    }

    /** Test call: puts a loaded entry in for the unit, as a finished load would. */
    public void put(String unitId, JobTask task) {
        entries.put(unitId, task);
    }
}
