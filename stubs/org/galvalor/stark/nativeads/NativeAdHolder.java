// Stand-in for the stark ad SDK's loaded ad as the interstitial sees it: it keeps its data, its
// source, the views it is bound to and its listener. A test makes one with the constructor.
package org.galvalor.stark.nativeads;

import android.view.View;

public class NativeAdHolder {

    private final NativeAdBase base;
    private final AdSourceType sourceType;
    ViewBinder binder;
    Listener listener;

    public NativeAdHolder(NativeAdBase base, AdSourceType sourceType) {
        this.base = base;
        this.sourceType = sourceType;
    }

    public NativeAdBase getNativeAdBase() {
        return base;
    }

    public AdSourceType getSourceType() {
        return sourceType;
    }

    public void registerView(ViewBinder binder) {
        this.binder = binder;
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    /** Forgets the bound views. */
    public void clear(View view) {
        binder = null;
    }

    public interface Listener {
        void onAdClosed(View view);

        void onAdClicked(View view);
    }
}
