// Stand-in for the Facebook Audience Network's media view: a layout view that keeps the ad it
// is given and draws nothing of its own.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    NativeAd nativeAd;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only keeps the ad; Audience Network's MediaView shows the ad's image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
