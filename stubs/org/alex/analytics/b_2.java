// Stand-in for the analytics SDK's config base class, which the app's AnalyticsConfig extends.
package org.alex.analytics;

import java.util.List;

public abstract class b_2 {

    public abstract boolean e();

    public abstract String d();

    public abstract List<String> b();

    public abstract String g();

    public abstract String c();

    public abstract String l();
}
