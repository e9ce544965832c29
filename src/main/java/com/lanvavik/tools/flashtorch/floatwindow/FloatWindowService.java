package com.lanvavik.tools.flashtorch.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvavik.tools.flashtorch.utils.LightUtils;

/**
 * Keeps the overlay windows: started by the main screen, it shows the eye-protection filter as
 * the settings say.
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        LightUtils.refreshSightState(this);
        return START_STICKY;
    }
}
