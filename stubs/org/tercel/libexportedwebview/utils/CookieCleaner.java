// Stand-in for the tercel web-view library's cookie cleaner: clears the WebView cookies through
// android.webkit.CookieManager.
package org.tercel.libexportedwebview.utils;

import android.os.Build;
import android.webkit.CookieManager;

public final class CookieCleaner {

    private static final CookieCleaner INSTANCE = new CookieCleaner();

    private CookieCleaner() {
    }

    public static CookieCleaner getInstance() {
        return INSTANCE;
    }

    /** Removes every WebView cookie; false when there is no WebView to clear. */
    public boolean cleanCookies() {
        CookieManager manager;
        try {
            manager = CookieManager.getInstance();
        } catch (RuntimeException e) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.removeAllCookies(null);
            manager.flush();
        } else {
            manager.removeAllCookie();
        }
        return true;
    }
}
