/*
 * A process-wide singleton holds one Properties object, filled at construction. getString reads
 * from that object, and reload empties and refills the same object, so code that kept the instance
 * sees the new values. getInstance builds a fresh instance, reading the file again, on first use
 * or when handed a different application context. isConfigFile lets code holding a file path tell
 * whether it names this config.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's host settings (crash hosts and the like) from the properties file "torch.prop". The
 * copy that the remote config delivers into the files folder wins over the one shipped in the
 * assets; reload reads it again after such an update.
 */
public final class ContextHelper {

    private static final String FILE_NAME = "torch.prop";
    private static ContextHelper instance;

    public final Properties properties = new Properties();
    private final Context context;

    private ContextHelper(final Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        load(this.context, FILE_NAME, properties);
    }

    public static synchronized ContextHelper getInstance(final Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ContextHelper(context);
        }
        return instance;
    }

    public String getString(final String key) {
        // Returns null for a missing key; since load ignores read errors, every key is null when
        // neither file could be read.
        return properties.getProperty(key);
    }

    /** The registration server's address, from its host name "server.host". */
    public String getServerUrl() {
        return "https://" + getString("server.host");
    }

    public static boolean isConfigFile(final String path) {
        // Only the last path segment is compared, so "/any/dir/torch.prop" matches whatever its
        // folder.
        return FILE_NAME.equals(new File(path).getName());
    }

    public static void reload(final Context context) {
        final ContextHelper helper = getInstance(context);
        synchronized (helper.properties) {
            // Cleared first, so keys removed from the new file do not linger from the old one.
            helper.properties.clear();
            load(helper.context, FILE_NAME, helper.properties);
        }
    }

    /**
     * Reads name from the files folder if the remote config put it there, else from the assets.
     */
    public static void load(final Context context, final String name, final Properties into) {
        final File file = new File(context.getFilesDir(), name);
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(name)) {
            into.load(in);
        } catch (IOException e) {
            // No file: the callers' defaults apply.
        }
    }
}
