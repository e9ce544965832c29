// Stand-in for the stark ad SDK's answer to an ad request.
package org.galvalor.stark.nativeads.listener;

import org.galvalor.stark.nativeads.AdError;
import org.galvalor.stark.nativeads.NativeAdWrapper;

public interface NativeAdLoadListener {
    void onAdLoaded(NativeAdWrapper ad);

    void onAdFailed(AdError error);
}
