// Stand-in for the registration SDK's request: execute() keeps the request in memory and reaches
// no server.
package org.register.task;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterTask {

    /** The executed requests, oldest first. */
    public static final List<RegisterTask> executed = new CopyOnWriteArrayList<>();

    public final String url;
    public final RegisterCallback callback;

    public RegisterTask(Context context, String url, RegisterCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        executed.add(this);
    }
}
