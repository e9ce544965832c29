// Stand-in for the crash SDK's config base class, which TorchApplication extends inline.
package org.hera.crash;

import android.content.Context;

public abstract class c_2 {

    protected final Context context;
    protected final String appName;
    protected final String version;
    protected final String tag;

    public c_2(Context context, String appName, String version, String tag) {
        this.context = context;
        this.appName = appName;
        this.version = version;
        this.tag = tag;
    }

    /** The upload host. */
    protected abstract String f_();

    public abstract String b();

    public abstract String c();

    /** The analytics hook. */
    protected abstract f_2 d();
}
