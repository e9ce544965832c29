// Stand-in for the consent SDK's "disagree" listener: records the refusal and turns analytics off
// through the app's config.
package com.fantasy.core;

public class c_2$3 implements com.fantasy.core.b.a_2.EventListener {

    public c_2$3() {
    }

    @Override
    public void onEvent(String event) {
        d_2.setAgreed(false);
        b_2 core = b_2.a();
        if (core.c != null) {
            core.c.a(false);
        }
    }
}
