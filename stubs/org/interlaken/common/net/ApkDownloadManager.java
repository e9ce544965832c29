// Stand-in for the common SDK's APK downloader: keeps the requested downloads in memory and
// downloads nothing.
package org.interlaken.common.net;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApkDownloadManager {

    /** The requested downloads, oldest first. */
    public static final List<Request> requests = new CopyOnWriteArrayList<>();

    public static class DownloadInfo {
        public String name;
        public String url;
        public String packageName;
    }

    /** One requested download: what, for which app id, from which URL. */
    public static class Request {
        public final DownloadInfo info;
        public final String appId;
        public final String url;

        Request(DownloadInfo info, String appId, String url) {
            this.info = info;
            this.appId = appId;
            this.url = url;
        }
    }

    public ApkDownloadManager(Context context) {
    }

    /** The URL to download from; the stand-in takes it as given. */
    public static String resolveDownloadUrl(Context context, String url) {
        return url;
    }

    public void download(DownloadInfo info, String appId, String url) {
        requests.add(new Request(info, appId, url));
    }
}
