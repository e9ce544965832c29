// Stand-in for the consent guide's activity watcher, registered by TorchApplication. The stand-in
// shows no consent guide, so it does nothing on any screen.
package com.fantasy.guide.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class b_2$1 implements Application.ActivityLifecycleCallbacks {

    private final Application application;

    public b_2$1(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
