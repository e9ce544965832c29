// Stand-in for the Odin remote-strategy SDK's config base class, which the app's OdinConfig extends.
package org.odin;

public abstract class a_2 {

    public abstract boolean e();

    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String a(String modelId, String defaultValue);

    public abstract int a(String strategyId, int defaultValue);

    public abstract long a(String strategyId, long defaultValue);
}
