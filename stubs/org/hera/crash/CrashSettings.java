// Stand-in for the crash SDK's upload consent: off until set, kept in memory. crash.config.CrashConfig
// reads the same setting.
package org.hera.crash;

import android.content.Context;

public final class CrashSettings {

    private static volatile boolean uploadEnabled;

    private CrashSettings() {
    }

    public static void setUploadEnabled(Context context, boolean enabled) {
        uploadEnabled = enabled;
    }

    public static boolean isUploadEnabled(Context context) {
        return uploadEnabled;
    }
}
