// Stand-in for the battery SDK's ad cache: the listener kept for each ad, in memory (callers lock
// on AdCache.class).
package com.taldario.battery.ad;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.NativeAd;

public final class AdCache {
    private static final AdCache INSTANCE = new AdCache();

    public final Map<NativeAd, Object> adListeners = new HashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }
}
