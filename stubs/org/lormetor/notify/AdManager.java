// Stand-in for the notify ad SDK's manager: it holds no ad until a test sets currentNativeAd, and
// reset() drops the ad the dialog has shown.
package org.lormetor.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.nativeads.StarkNativeAd;

public final class AdManager {

    private static AdManager instance;

    public StarkNativeAd currentNativeAd;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Reporter reporter;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void reset() {
        currentNativeAd = null;
    }

    public interface Reporter {
        void report();
    }
}
