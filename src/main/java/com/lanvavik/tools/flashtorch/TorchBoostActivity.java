/*
 * Shows a dialog-style promotion for another app, described by a BoostInfo passed in the launching
 * intent, and logs a stats event when it is shown and when its update button is pressed. Pressing
 * update starts an APK download for that app. Either button, or leaving the screen, closes it.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.launcher.stats.LauncherStats;
import com.lanvavik.tools.flashtorch.model.BoostInfo;
import com.lanvavik.tools.flashtorch.utils.ContextHelper;
import com.rommel.rx.Rx;

import org.interlaken.common.net.ApkDownloadManager;

public class TorchBoostActivity extends Activity implements View.OnClickListener {

    private LinearLayout background;

    private TextView titleView;

    private TextView contentView;

    private Button updateButton;
    private ImageButton closeButton;

    private ContextHelper config;

    private BoostInfo boostInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rx is set up before super.onCreate, so it is ready for anything the base activity or the
        // layout triggers.
        Rx.init(getApplicationContext());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            setContentView(R.layout.activity_torch_boost);

            // Replaces the default window transition with the dialog in and out animations.
            overridePendingTransition(R.anim.activity_dialog_in, R.anim.activity_dialog_out);

            background = (LinearLayout) findViewById(R.id.background);
            titleView = (TextView) findViewById(R.id.boost_title);
            contentView = (TextView) findViewById(R.id.boost_content);
            updateButton = (Button) findViewById(R.id.btn_update);
            closeButton = (ImageButton) findViewById(R.id.btn_close);

            // Without a BoostInfo there is nothing to show, so the activity closes before
            // listeners are attached or any event is logged.
            boostInfo = (BoostInfo) intent.getSerializableExtra("boost_app");
            if (boostInfo != null) {
                titleView.setText(boostInfo.title);
                contentView.setText(boostInfo.content);
                background.setBackgroundResource(boostInfo.backgroundRes);
            } else {
                finish();
                return;
            }

            // Supplies the "torch.notify.host" value used to build the launcher download URL.
            config = ContextHelper.getInstance(this);
            updateButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            //boost show
            if ("com.lanvavik.launcher".equals(boostInfo.packageName)) {
                LauncherStats.logEvent(1009);
            } else if ("com.lanvavik.tools.booster".equals(boostInfo.packageName)) {
                LauncherStats.logEvent(1010);
            } else if ("com.lanvavik.tools.unreadtips".equals(boostInfo.packageName)) {
                LauncherStats.logEvent(1011);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The download starts before the click is logged and the activity finishes; its
                // failures are swallowed, so the dialog closes either way. The browser package has
                // a click event but no show event.
                downloadBoostApp();
                //boost button click
                if ("com.lanvavik.launcher".equals(boostInfo.packageName)) {
                    LauncherStats.logEvent(1012);
                } else if ("com.lanvavik.tools.booster".equals(boostInfo.packageName)) {
                    LauncherStats.logEvent(1013);
                } else if ("com.lanvavik.tools.unreadtips".equals(boostInfo.packageName)) {
                    LauncherStats.logEvent(1014);
                } else if ("com.lanvavik.browser".equals(boostInfo.packageName)) {
                    LauncherStats.logEvent(1023);
                }
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the dialog never survives being sent to the background.
        finish();
    }

    private void downloadBoostApp() {
        ApkDownloadManager downloadInstaller = new ApkDownloadManager(this);
        // The launcher gets a fixed display name and a URL made from the configured host plus a
        // fixed path, so host H gives H/getLauncherFromFt.php.
        if ("com.lanvavik.launcher".equals(boostInfo.packageName)) {
            ApkDownloadManager.DownloadInfo info = new ApkDownloadManager.DownloadInfo();
            info.name = "Home Launcher";
            info.url = this.config.getString("torch.notify.host") + "/getLauncherFromFt.php";
            info.packageName = "com.lanvavik.launcher";
            try {
                downloadInstaller.download(info, "YOUR_APP_ID", "http://www.vendor.example/");
            } catch (Exception e) {
            }
        } else {  //other boost
            // For other apps info.url is left unset; the resolved link goes to download as the
            // third argument, together with the app id from BoostInfo.
            String downloadUrl = ApkDownloadManager.resolveDownloadUrl(this, boostInfo.downloadUrl);
            ApkDownloadManager.DownloadInfo info = new ApkDownloadManager.DownloadInfo();
            info.name = boostInfo.name;
            info.packageName = boostInfo.packageName;
            try {
                downloadInstaller.download(info, boostInfo.appId, downloadUrl);
            } catch (Exception e) {
            }
        }
    }
}
