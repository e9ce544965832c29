package com.lanvavik.libzurich;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a redirect task has followed its link: the track id and the last link reached.
 */
public interface RedirectCallback extends IInterface {
    void onResult(String trackId, String url) throws RemoteException;
}
