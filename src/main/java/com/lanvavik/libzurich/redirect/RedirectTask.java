package com.lanvavik.libzurich.redirect;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.lanvavik.libzurich.RedirectCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Follows a link hop by hop, keeping each hop as a step. It stops at a page that is no redirect
 * (its content is kept), at a link a block pattern matches, at a link it cannot open, or after
 * MAX_STEPS hops; then it reports the last link to its callbacks.
 */
class RedirectTask implements Runnable {

    static final int MAX_STEPS = 10;

    final RemoteCallbackList<RedirectCallback> callbacks = new RemoteCallbackList<>();
    final List<RedirectStep> steps = new ArrayList<>();
    volatile int page;

    private final RedirectState state;
    private final String url;
    private final String trackId;
    private final ConcurrentHashMap<String, RedirectTask> tasks;
    private final ArrayList<Pattern> blockPatterns;
    private final Handler handler;

    RedirectTask(Context context, RedirectState state, String url, String trackId,
            ConcurrentHashMap<String, RedirectTask> tasks, ArrayList<Pattern> blockPatterns,
            Handler handler, RedirectCallback callback) {
        this.state = state;
        this.url = url;
        this.trackId = trackId;
        this.tasks = tasks;
        this.blockPatterns = blockPatterns;
        this.handler = handler;
        if (callback != null) {
            callbacks.register(callback);
        }
    }

    @Override
    public void run() {
        String link = url;
        try {
            while (link != null && steps.size() < MAX_STEPS && !isBlocked(link)) {
                RedirectStep step = new RedirectStep();
                step.url = link;
                steps.add(step);
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    link = URI.create(link).resolve(location).toString();
                } else {
                    step.contentStream = connection.getInputStream();
                    step.content = read(step.contentStream);
                    link = null;
                }
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
        }
        final String last = link != null || steps.isEmpty() ? link : steps.get(steps.size() - 1).url;
        page = steps.size();
        state.result = this;
        tasks.remove(trackId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
                    try {
                        callbacks.getBroadcastItem(i).onResult(trackId, last);
                    } catch (RemoteException e) {
                    }
                }
                callbacks.finishBroadcast();
            }
        });
    }

    private boolean isBlocked(String link) {
        for (Pattern pattern : blockPatterns) {
            if (pattern.matcher(link).find()) {
                return true;
            }
        }
        return false;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** One hop: its link and, for the page that ends the chain, its content. */
    static class RedirectStep {
        String url;
        InputStream contentStream;
        String content;
    }
}
