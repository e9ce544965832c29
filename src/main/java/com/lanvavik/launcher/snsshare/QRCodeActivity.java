/*
 * Shows a single QR code image with a back button, but only after three checks in onCreate pass in
 * order: module permission, module enablement, and a launch state of 0. Both module checks use one
 * readiness flag computed once from the application context. Each failing check still calls
 * super.onCreate before returning, as Android requires of an Activity. Only the launch-state
 * failure also finishes the activity; the other two leave it open without content. On success the
 * layout is inflated and the image is picked after reading the SIM operator code.
 */
package com.lanvavik.launcher.snsshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvavik.tools.flashtorch.R;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import java.util.Locale;

import org.interlaken.common.utils.TelephonyUtils;

public class QRCodeActivity extends Activity {
    /**
     * Set to true on every early exit from onCreate, which are the paths where the layout and
     * views are never set up.
     */
    private boolean fallbackMode = false;
    private ImageView qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Environment checks; when one fails the activity is left without content
        Context appContext = getApplicationContext();
        // Computed once and passed to both ModuleManager checks below, so the two checks see the
        // same readiness value.
        boolean isReady = ModuleManager.isReady(appContext);

        boolean allowed = ModuleManager.isActivityAllowed(isReady, getClass().getName());
        if (!allowed) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, getClass().getName());
        if (!enabled) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            return;
        }

        int launchState = CoreUtils.getLaunchState(this);
        // Any nonzero launch state aborts. Unlike the two checks above, this path also calls
        // finish(), so the activity closes instead of staying open without content.
        if (launchState != 0) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);

        // The view lookup only works after setContentView above, which is why it comes after all
        // the early returns.
        qrCodeImage = (ImageView) findViewById(R.id.imageView_qrcode);
        Drawable drawable = null;
        // A null or empty operator code, or one containing "null" in any letter case, sets
        // noOperatorCode.
        String operatorCode = TelephonyUtils.getOperatorCode(getApplicationContext());
        boolean noOperatorCode = false;
        if (operatorCode != null) {
            if (operatorCode.equals("") || operatorCode.toLowerCase(Locale.US).contains("null")) {
                noOperatorCode = true;
            }
        } else {
            noOperatorCode = true;
        }
        if (!noOperatorCode) {
            if (operatorCode.startsWith("460")) {
                drawable = getResources().getDrawable(R.drawable.qrcode_cn);
            } else {
                drawable = getResources().getDrawable(R.drawable.qrcode_cn);
            }
        } else {
            drawable = getResources().getDrawable(R.drawable.qrcode_cn);
        }
        qrCodeImage.setImageDrawable(drawable);

        View backButton = findViewById(R.id.back);
        // The back button only finishes this activity and returns no result to whatever started
        // it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
