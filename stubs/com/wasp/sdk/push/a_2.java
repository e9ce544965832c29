// Stand-in for the push SDK's config base class, which TorchApplication extends inline.
package com.wasp.sdk.push;

public abstract class a_2 {

    /** The app version. */
    public abstract String a();

    /** The install channel. */
    public abstract String b();

    /** The app id. */
    public abstract String c();

    /** The client id. */
    public abstract String d();

    /** The push product id. */
    public abstract String e();
}
