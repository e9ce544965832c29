// Stand-in for the stark interstitial SDK's cached entry for one ad unit: the loaded ad, the
// requester's listener and the layout settings of the interstitial.
package org.galvalor.stark.interstitial.comb;

import org.galvalor.stark.nativeads.NativeAdHolder;

public class JobTask {
    public NativeAdHolder nativeAd;
    public Listener adListener;
    public int layoutType;
    public String adTypes;

    public interface Listener {
        void onAdClosed();

        void onAdClicked();
    }
}
