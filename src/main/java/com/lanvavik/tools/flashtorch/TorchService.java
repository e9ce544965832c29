package com.lanvavik.tools.flashtorch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvavik.tools.flashtorch.guru.BoosterGuruLibOperator;

import org.ralvitix.base.update.core.OneShotTaskRegistry;
import org.ralvitix.openapi.JobTask;

/**
 * The app's long-lived service: TorchApplication keeps it bound, and the screens send it
 * RELEASE_TORCH (through TorchController.scheduleRelease) to free the camera once the light is off
 * with the screen off.
 */
public class TorchService extends Service {

    /** The update library's operator, made on the first CUGD ("check update", menu row 0). */
    BoosterGuruLibOperator guruOperator;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && "com.lanvavik.tools.flashtorch.RELEASE_TORCH".equals(intent.getAction())) {
            TorchController.getInstance(this).releaseAll();
        }
        if (intent != null && "com.lanvavik.tools.flashtorch.CUGD".equals(intent.getAction())) {
            if (guruOperator == null) {
                guruOperator = new BoosterGuruLibOperator(getApplicationContext(), new JobTask(),
                        new OneShotTaskRegistry.Builder());
                guruOperator.start();
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("org.ralvitix.action.CKUGR"));
        }
        return START_NOT_STICKY;
    }
}
