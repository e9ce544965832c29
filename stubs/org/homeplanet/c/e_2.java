// Stand-in for the homeplanet SDK's preference set-up, called before the consent core starts; the
// stand-in reads preferences directly, so there is nothing to set up.
package org.homeplanet.c;

public final class e_2 {

    private e_2() {
    }

    public static void a() {
    }
}
