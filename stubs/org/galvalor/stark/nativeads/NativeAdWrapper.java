// Stand-in for the stark ad SDK's loaded ad as the clean screen sees it: it keeps its data, its
// source, the views it is bound to and its listener. A test makes one with the constructor.
package org.galvalor.stark.nativeads;

import android.view.View;

public class NativeAdWrapper {

    private final NativeAdBase base;
    private final AdSourceType sourceType;
    NativeViewBinder binder;
    NativeEventListener listener;

    public NativeAdWrapper(NativeAdBase base, AdSourceType sourceType) {
        this.base = base;
        this.sourceType = sourceType;
    }

    public NativeAdBase getNativeAdBase() {
        return base;
    }

    public AdSourceType getAdSourceType() {
        return sourceType;
    }

    public void prepare(NativeViewBinder binder) {
        this.binder = binder;
    }

    public void setNativeEventListener(NativeEventListener listener) {
        this.listener = listener;
    }

    /** Forgets the bound views. */
    public void clear(View view) {
        binder = null;
    }

    /** Drops the listener: the ad is done with. */
    public void destroy() {
        listener = null;
    }

    public interface NativeEventListener {
        void onAdImpressed(View view);

        void onAdClicked(View view);
    }
}
