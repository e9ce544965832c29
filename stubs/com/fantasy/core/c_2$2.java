// Stand-in for the consent SDK's "passive_agree" listener: the same as an agree.
package com.fantasy.core;

import android.content.Context;

public class c_2$2 extends c_2$1 {

    public c_2$2(Context context) {
        super(context);
    }
}
