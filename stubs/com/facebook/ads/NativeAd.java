// Stand-in for Facebook Audience Network's native ad: a loaded ad's texts, made by a test; keeps
// the view registered for interaction and whether it was destroyed. Loads and shows nothing.
package com.facebook.ads;

import android.view.View;

public class NativeAd {

    private final String title;
    private final String body;
    private final String callToAction;
    public View registeredView;
    public boolean destroyed;

    /**
     * This takes its texts directly; Audience Network's NativeAd is built from a context and a
     * placement id and loads them.
     */
    public NativeAd(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The ad's load listener; the stand-in calls none. */
    public void setAdListener(Object listener) {
    }

    /** The ad's impression listener; the stand-in calls none. */
    public void setImpressionListener(Object listener) {
    }
}
