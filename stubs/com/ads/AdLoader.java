// Stand-in for the ad SDK's loader: no server, so no ad, unless a test puts one in for the
// placement with put(); load() hands it to the listener.
package com.ads;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {
    private static final Map<Integer, Ad> ADS = new ConcurrentHashMap<>();

    private final int placementId;
    private Listener listener;

    public AdLoader(Context context, int placementId) {
        this.placementId = placementId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        Ad ad = ADS.remove(placementId);
        if (ad != null && listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    public void destroy() {
        listener = null;
    }

    public static void put(int placementId, Ad ad) {
        ADS.put(placementId, ad);
    }

    public interface Listener {
        void onAdLoaded(Ad ad);
    }

    public static class Ad {
        public boolean expired;

        public boolean isExpired() {
            return expired;
        }
    }
}
