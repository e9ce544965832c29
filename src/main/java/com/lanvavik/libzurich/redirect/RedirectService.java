package com.lanvavik.libzurich.redirect;

import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the redirect process running and hands its clients the provider's binder.
 */
public class RedirectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        ContentProviderClient client = getContentResolver()
                .acquireContentProviderClient(RedirectProvider.getAuthority(this));
        if (client == null) {
            return null;
        }
        RedirectProvider provider = (RedirectProvider) client.getLocalContentProvider();
        client.release();
        return provider == null ? null : new RedirectProvider.ProviderBinder(provider);
    }
}
