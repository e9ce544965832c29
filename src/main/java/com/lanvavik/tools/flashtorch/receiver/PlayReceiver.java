/*
 * Handles the install referrer broadcast. It logs the intent and every extra, then acts only on
 * the first referrer it sees, which it saves through ReferrerUtils. A referrer that starts with id
 * or utm_ is parsed into a channel, and a registration task is then started against the
 * ContextHelper server URL. A referrer in any other form is saved and nothing more is done.
 */
package com.lanvavik.tools.flashtorch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvavik.tools.flashtorch.utils.ContextHelper;

import java.util.HashMap;

import org.interlaken.common.utils.ReferrerUtils;
import org.register.task.RegisterCallback;
import org.register.task.RegisterTask;

/**
 * Receives the Google Play install referrer.
 */

public class PlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        Log.i("TorchPlayReceiver", intent.toString());

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle = (Bundle) bundle.clone();
            for (final String key : bundle.keySet()) {
                final Object obj = bundle.get(key);
                if (obj != null) {
                    Log.i("TorchPlayReceiver", key + " -> " + obj);
                } else {
                    Log.i("TorchPlayReceiver", key + " -> null");
                }
            }
        }

        String referer = intent.getStringExtra("referrer");
        if (referer != null) {
            context = context.getApplicationContext();

            // A referrer was already stored, nothing more to do
            final String oldRef = ReferrerUtils.getReferrer(context);
            if (!TextUtils.isEmpty(oldRef)) {
                Log.e("TorchPlayReceiver", "Registered.");
                return;
            }

            // Saving comes before the prefix check, so a referrer that fits neither form is still
            // stored and stops every later broadcast at the check above.
            ReferrerUtils.saveReferrer(context, referer);

            // For example, id=abc&subid=7 sets the channel to abc; a utm_ referrer such as
            // utm_source=store&utm_medium=cpc takes its channel from utm_source and sets it to
            // store.
            if (referer.startsWith("id")) {
                final HashMap<String, String> params = parseQuery(referer);
                try {
                    // get returns null when the key is absent, so the channel may be set to null.
                    // Any exception from storing it is swallowed, so registration still runs.
                    final String source = params.get("id");
                    params.get("subid");

                    ReferrerUtils.setChannel(context, source);
                } catch (Exception e) {
                }

                RegisterCallback callback = new RegisterCallback(
                        context,
                        210
                );
                RegisterTask op = new RegisterTask(
                        context,
                        ContextHelper.getInstance(context).getServerUrl(),
                        callback);
                op.execute();
            } else if (referer.startsWith("utm_")) {
                final HashMap<String, String> params = parseQuery(referer);
                try {
                    final String source = params.get("utm_source");
                    ReferrerUtils.setChannel(context, source);
                } catch (Exception e) {
                }

                RegisterCallback callback = new RegisterCallback(
                        context,
                        210
                );
                RegisterTask op = new RegisterTask(
                        context,
                        ContextHelper.getInstance(context).getServerUrl(),
                        callback);
                op.execute();
            }
        }
    }

    /**
     * Splits on & and then on =, and keeps only pieces that give exactly two parts. So a=b=c is
     * dropped, and so is a= because split discards the trailing empty string. A later duplicate
     * key overwrites an earlier one, and values are not URL-decoded.
     */
    private static HashMap<String, String> parseQuery(final String query) {
        HashMap<String, String> result = new HashMap<String, String>();
        String[] parts = query.split("&");
        if (parts != null) {
            for (String part : parts) {
                String[] values = part.split("=");
                if (values != null && values.length == 2) {
                    result.put(values[0], values[1]);
                }
            }
        }
        return result;
    }
}
