// Stand-in for the consent SDK's "passive_agree" listener: the same as an agree.
package com.fantasy.core;

import android.content.Context;

public class c_2$2 implements com.fantasy.core.b.a_2.EventListener {

    private final Context context;

    public c_2$2(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(String event) {
        d_2.setAgreed(true);
        b_2 core = b_2.a();
        if (core.c != null) {
            core.c.a(true);
        }
        e_2.a().b();
    }
}
