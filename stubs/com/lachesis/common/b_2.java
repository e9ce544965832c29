// Stand-in for the lachesis keep-alive SDK's daemon list builder.
package com.lachesis.common;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private final List<DaemonModule> modules = new ArrayList<>();

    public b_2() {
    }

    /** Adds a daemon module. */
    public b_2 a(DaemonModule module) {
        modules.add(module);
        return this;
    }
}
