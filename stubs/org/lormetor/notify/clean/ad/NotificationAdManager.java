// Stand-in for the clean screen's ad manager: no cached ad until a test sets cachedAd, and a
// request only keeps its listener (a test may answer it), as no ad network is reached.
package org.lormetor.notify.clean.ad;

import android.content.Context;

import org.galvalor.stark.nativeads.NativeAdWrapper;
import org.galvalor.stark.nativeads.listener.NativeAdLoadListener;

public final class NotificationAdManager {

    private static NotificationAdManager instance;

    public boolean adShowing;
    public NativeAdWrapper cachedAd;
    public NativeAdLoadListener listener;

    public static synchronized NotificationAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationAdManager();
        }
        return instance;
    }

    public void loadAd(NativeAdLoadListener listener) {
        this.listener = listener;
    }
}
