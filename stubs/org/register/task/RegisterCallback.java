// Stand-in for the registration SDK's callback: keeps its context and request type.
package org.register.task;

import android.content.Context;

public class RegisterCallback {

    public final Context context;
    public final int type;

    public RegisterCallback(Context context, int type) {
        this.context = context;
        this.type = type;
    }
}
