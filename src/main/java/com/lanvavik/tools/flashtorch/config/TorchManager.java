package com.lanvavik.tools.flashtorch.config;

import android.content.Context;

import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import java.io.File;
import java.util.Properties;

/**
 * The app's web addresses (privacy pages) from the properties file "torch_url.prop", loaded and
 * reloaded the same way as ContextHelper's file.
 */
public final class TorchManager {

    private static final String FILE_NAME = "torch_url.prop";
    private static TorchManager instance;

    private final Context context;
    private final Properties urls = new Properties();

    private TorchManager(final Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    public static synchronized TorchManager getInstance(final Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TorchManager(context);
        }
        return instance;
    }

    public static boolean isConfigFile(final String path) {
        return FILE_NAME.equals(new File(path).getName());
    }

    /**
     * Reloads the file, e.g. after the remote config replaced it.
     */
    public void reload() {
        synchronized (urls) {
            urls.clear();
            ContextHelper.load(context, FILE_NAME, urls);
        }
    }

    public String getPolicyUrl() {
        return getUrl("gdpr_policy_url", null);
    }

    public String getUrl(final String key, final String def) {
        return urls.getProperty(key, def);
    }
}
