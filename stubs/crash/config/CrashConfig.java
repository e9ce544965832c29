// Stand-in for the crash SDK's config read: whether crash upload is on, the one setting that
// org.hera.crash.CrashSettings writes.
package crash.config;

import android.content.Context;

import org.hera.crash.CrashSettings;

public final class CrashConfig {

    private CrashConfig() {
    }

    public static boolean isEnabled(Context context) {
        return CrashSettings.isUploadEnabled(context);
    }
}
