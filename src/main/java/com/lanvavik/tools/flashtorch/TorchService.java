package com.lanvavik.tools.flashtorch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's long-lived service: TorchApplication keeps it bound, and the screens send it
 * RELEASE_TORCH (through TorchController.scheduleRelease) to free the camera once the light is off
 * with the screen off.
 */
public class TorchService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && "com.lanvavik.tools.flashtorch.RELEASE_TORCH".equals(intent.getAction())) {
            TorchController.getInstance(this).releaseAll();
        }
        return START_NOT_STICKY;
    }
}
