/*
 * Shows a short toast on each broadcast, but only while the assigned fragment's host activity
 * exists and is not finishing. fragment must be set before the first broadcast, because it is
 * dereferenced without a null check.
 */
package org.galvalor.sdk.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.galvalor.sdk.fragment.NotificationFragment;

public class NotificationCompleteBroadCast extends BroadcastReceiver {
    public NotificationFragment fragment;

    @Override public void onReceive(Context context, Intent intent) {
        if (fragment.getHostActivity() == null || fragment.getHostActivity().isFinishing()) {
            return;
        }

        Toast.makeText(context, "收到新增或者取消通知消息", Toast.LENGTH_SHORT).show();
    }
}
