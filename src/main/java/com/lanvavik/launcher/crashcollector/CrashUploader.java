package com.lanvavik.launcher.crashcollector;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a crash log to the crash host of the app's config, "crash.host1" and then "crash.host2"
 * of torch.prop.
 */
public final class CrashUploader {
    private static final String PATH = "/crash/upload";

    private final Context context;

    public CrashUploader(final Context context) {
        this.context = context;
    }

    /**
     * The number the first host that takes the log answers, or -1 when no host took it.
     */
    public int upload(final File file) {
        int res = -1;
        for (String key : new String[] {"crash.host1", "crash.host2"}) {
            final String host = ContextHelper.getInstance(context).properties.getProperty(key);
            if (!TextUtils.isEmpty(host)) {
                res = post("http://" + host + PATH, file);
                if (res >= 0) {
                    break;
                }
            }
        }
        return res;
    }

    /**
     * The server's answer when it says 200 with a number, else -1.
     */
    private static int post(final String url, final File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain");
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                final byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                return Integer.parseInt(reader.readLine().trim());
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
