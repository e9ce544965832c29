// Stand-in for the common SDK's stream helper: opens an asset of the app.
package org.interlaken.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    public static InputStream open(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }
}
