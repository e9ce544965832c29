// Stand-in for the push SDK's callback base class, which the app's PushMessageCallback extends.
package com.wasp.sdk.push.b;

public abstract class a_2 {

    /** Called when the callback is registered for a product id. */
    public void a(int productId) {
    }
}
