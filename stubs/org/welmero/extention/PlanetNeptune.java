// Stand-in for the Neptune remote-config SDK's facade: keeps the context, module list, basic config
// and file-update listener in memory and reaches no server. A test delivers a file update, as the
// remote-config server would, with onFileUpdate(oldPath, newPath).
package org.welmero.extention;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlanetNeptune {

    private static volatile Context context;
    private static volatile List<String> modules = Collections.emptyList();
    private static volatile org.welmero.a.b_2.a_2 listener;
    private static volatile org.welmero.d_2 config;

    private PlanetNeptune() {
    }

    /** Set-up with a context; answers the SDK's flag, 0 (none) in the stand-in. */
    public static long a(Context appContext) {
        if (appContext != null) {
            context = appContext;
        }
        return 0L;
    }

    /** Records the modules whose config is asked for. */
    public static void a(List<String> moduleNames) {
        modules = moduleNames == null ? Collections.<String>emptyList() : new ArrayList<>(moduleNames);
    }

    /** Records the listener of remote config and file updates. */
    public static void a(org.welmero.a.b_2.a_2 updateListener) {
        listener = updateListener;
    }

    /** Records the basic config (package, version, hosts). */
    public static void a(Context appContext, org.welmero.d_2 basicConfig) {
        if (appContext != null) {
            context = appContext;
        }
        config = basicConfig;
    }

    /** Called when a screen starts; the stand-in fetches nothing. */
    public static void onActivityStart() {
    }

    /**
     * Test call: delivers a file update to the listener, as the remote-config server would.
     * Returns false when no listener was given.
     */
    public static boolean onFileUpdate(String oldPath, String newPath) {
        org.welmero.a.b_2.a_2 current = listener;
        if (current == null) {
            return false;
        }
        current.onFileUpdate(oldPath, newPath);
        return true;
    }
}
