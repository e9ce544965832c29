// Stand-in for the consent SDK's consent-callback list: b() runs every callback the app added.
package com.fantasy.core;

import java.util.ArrayList;
import java.util.List;

public final class e_2 {

    /** Lock of the callback list. */
    public static final Object b = new Object();

    private static final e_2 INSTANCE = new e_2();

    /** The callbacks run once consent is given; guarded by b. */
    public final List<a_2> a = new ArrayList<>();

    private e_2() {
    }

    public static e_2 a() {
        return INSTANCE;
    }

    /** Runs every callback. */
    public void b() {
        List<a_2> callbacks;
        synchronized (b) {
            callbacks = new ArrayList<>(a);
        }
        for (a_2 callback : callbacks) {
            callback.a();
        }
    }

    /** Called once consent is given. */
    public interface a_2 {
        void a();
    }
}
