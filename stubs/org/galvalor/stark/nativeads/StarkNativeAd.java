// Stand-in for the stark ad SDK's loaded ad as the notify dialog sees it: it keeps its data, its
// source, the views it is bound to and its listener. A test makes one with the constructor.
package org.galvalor.stark.nativeads;

import android.view.View;

public class StarkNativeAd {

    private final NativeAdBase base;
    private final AdSourceType sourceType;
    NativeViewBinder binder;
    Listener listener;

    public StarkNativeAd(NativeAdBase base, AdSourceType sourceType) {
        this.base = base;
        this.sourceType = sourceType;
    }

    public NativeAdBase getAdBase() {
        return base;
    }

    public AdSourceType getSourceType() {
        return sourceType;
    }

    public void registerView(NativeViewBinder binder) {
        this.binder = binder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onAdImpression(View view);

        void onAdClicked(View view);
    }
}
