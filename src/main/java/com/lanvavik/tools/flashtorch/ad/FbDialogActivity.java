/*
 * Shows the native ad that the shared AdManager has already loaded in a dialog-style layout, and
 * frees that ad when the activity finishes. onCreate only reads the manager's content and loads
 * nothing itself. When no native ad is present it finishes at once. The overridden finish releases
 * the ad and its bitmaps and stops the manager's handler work, whichever way the activity ends
 * through finish.
 */
package com.lanvavik.tools.flashtorch.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;
import com.rommel.rx.Rx;

/**
 * Shows a loaded Facebook native ad as a dialog.
 */
public class FbDialogActivity extends Activity {
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Rx.init(this.getApplicationContext());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fb_dialog);
        ImageView banner = (ImageView) findViewById(R.id.imageView_banner);
        ImageView icon = (ImageView) findViewById(R.id.imageView_icon);
        TextView title = (TextView) findViewById(R.id.textview_title);
        TextView summary = (TextView) findViewById(R.id.textview_summary);
        Button button = (Button) findViewById(R.id.button_install);

        adManager = AdManager.getInstance(getApplicationContext());
        final AdManager.AdContent content = adManager.content;

        if (content != null && content.nativeAd != null) {
            // Drops any pending handler message with what value 1, so it cannot run while this
            // dialog is showing the ad.
            adManager.handler.removeMessages(1);
            // Swaps the manager's listener for an anonymous one that overrides nothing, so the
            // manager no longer holds the previous listener.
            adManager.listener = new AdManager.AdListener() {
            };

            banner.setImageBitmap(content.bannerBitmap);
            icon.setImageBitmap(content.iconBitmap);
            title.setText(content.nativeAd.getAdTitle());
            summary.setText(content.nativeAd.getAdBody());
            button.setText(content.nativeAd.getAdCallToAction());

            View nativeView = findViewById(R.id.root_view);
            // Registering the root view makes the whole dialog the ad's clickable area; finish
            // calls unregisterView on it before destroy.
            content.nativeAd.registerViewForInteraction(nativeView);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // This runs on every finish, including the early one from onCreate, and leaves the
        // singleton manager inactive with no running handler thread.
        // Release the native ad and its images
        if (adManager.content != null && adManager.content.nativeAd != null) {
            // The view is unregistered before the ad is destroyed, and the listeners are cleared
            // so the destroyed ad keeps no references to callbacks.
            adManager.content.nativeAd.unregisterView();
            adManager.content.nativeAd.destroy();
            adManager.content.nativeAd.setAdListener(null);
            adManager.content.nativeAd.setImpressionListener(null);
            adManager.content.nativeAd = null;
            adManager.content.bannerBitmap = null;
            adManager.content.iconBitmap = null;
        }
        if (adManager.handler != null) {
            adManager.handler.removeCallbacksAndMessages(null);
        }
        if (adManager.handlerThread != null) {
            adManager.handlerThread.getLooper().quit();
        }
        adManager.active = false;
    }
}
