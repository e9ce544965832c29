// Stand-in for the common SDK's product-id holder: keeps the id in memory.
package org.interlaken.common.e;

public final class af {

    private static volatile String productId;

    private af() {
    }

    /** Records the app's product id. */
    public static void a(String id) {
        productId = id;
    }
}
