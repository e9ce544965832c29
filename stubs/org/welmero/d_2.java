// Stand-in for the Neptune remote-config SDK's basic-config base class, which TorchApplication
// extends inline.
package org.welmero;

public abstract class d_2 {

    protected final String packageName;

    public d_2(String packageName) {
        this.packageName = packageName;
    }

    /** The analytics hook. */
    protected abstract org.welmero.d.a_2 a();

    /** The app version. */
    public abstract String b();

    /** The server hosts and paths. */
    public abstract org.welmero.bean.b_2 c();

    /** The install channel. */
    public abstract String d();
}
