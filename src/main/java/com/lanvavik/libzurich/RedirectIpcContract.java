package com.lanvavik.libzurich;

import android.os.Binder;
import android.os.RemoteException;

/**
 * What the redirect process offers its clients through the binder of RedirectService.
 */
public interface RedirectIpcContract {

    abstract class RedirectStub extends Binder {
        /** Follows url for trackId and reports to callback. */
        public abstract String loadPage(String url, String trackId, RedirectCallback callback)
                throws RemoteException;
    }
}
