// Stand-in for the common SDK's system-service helper: the context's system service of that name.
package org.interlaken.common.utils;

import android.content.Context;

public final class BuildUtils {

    private BuildUtils() {
    }

    /** The system service of that name, or null when there is none. */
    public static Object getSystemService(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            return context.getSystemService(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
