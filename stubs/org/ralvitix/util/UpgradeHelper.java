// Stand-in for the update library's upgrade check: keeps the options of the last check in memory,
// reaches no server and answers "no update" through the callback.
package org.ralvitix.util;

import android.content.Context;

public final class UpgradeHelper {

    /** What to check: the upgrade server's URL. */
    public static class Options {
        public final String url;

        public Options(String url) {
            this.url = url;
        }
    }

    public interface Callback {
        void onResult(boolean updateAvailable, Object updateInfo);
    }

    public static volatile Options lastOptions;
    public static volatile boolean lastManual;

    private UpgradeHelper() {
    }

    public static void check(Context context, Options options, Callback callback, boolean manual) {
        lastOptions = options;
        lastManual = manual;
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
