package com.lanvavik.tools.flashtorch.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.facebook.ads.NativeAd;

/**
 * Stand-in for the torch ad manager that FbDialogActivity shows from: it loads no ad, so it holds
 * none until placeAd puts one in (as a test does).
 */
public class AdManager {

    private static AdManager instance;

    public AdContent content;
    public Handler handler;
    public HandlerThread handlerThread;
    public AdListener listener;
    public boolean active;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        if (!instance.active) {
            // The dialog's finish quit the thread of the last ad; an inactive manager holds none.
            instance.handlerThread = null;
            instance.handler = null;
        }
        return instance;
    }

    /** Puts a loaded ad in, with a running handler thread as a load leaves it. */
    public synchronized void placeAd(AdContent ad) {
        content = ad;
        handlerThread = new HandlerThread("torch_ad");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        active = true;
    }

    /** A loaded native ad and its images. */
    public static class AdContent {
        public NativeAd nativeAd;
        public Bitmap bannerBitmap;
        public Bitmap iconBitmap;
    }

    /** Hears of the ad's events; every method does nothing unless overridden. */
    public static class AdListener {
    }
}
