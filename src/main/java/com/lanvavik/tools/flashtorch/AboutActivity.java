/*
 * Shows the activity_about layout, but only after a module gate in onCreate lets it through. The
 * gate consults ModuleManager and CoreUtils; when it refuses, only the framework onCreate runs, so
 * no layout or listeners are set. When setup proceeds, the activity itself is the click listener
 * for the back icon, the share button and five preference rows. onClick dispatches on the view id
 * to finish, open the website and privacy URLs through BrowserUtils, start the Facebook or store
 * helpers, view the Twitter page, or share text.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.tools.flashtorch.utils.FacebookLauncher;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import org.interlaken.common.utils.BrowserUtils;

public class AboutActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private TextView versionText;
    /**
     * Set to true on each path where the gate stops setup; no views are bound in that case.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Every early return still calls super.onCreate, as Android requires of an Activity. A
        // nonzero launch state also finishes the screen, while the two refusals leave it open with
        // no content view.
        boolean isReady = ModuleManager.isReady(getApplicationContext());
        String className = this.getClass().getName();
        boolean allowed = ModuleManager.isActivityAllowed(isReady, className);
        if (!allowed) {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, className);
        if (!enabled) {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        } else {
            int launchState = CoreUtils.getLaunchState(this);
            if (launchState != 0) {
                skipped = true;
                super.onCreate(savedInstanceState);
                super.finish();
                return;
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        backButton = (ImageView) findViewById(R.id.iv_back);

        // The back drawable is tinted white with SRC_ATOP, which keeps the icon's alpha shape and
        // replaces its colour.
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.back);
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        backButton.setImageDrawable(backIcon);

        backButton.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.tv_version_name);
        versionText.setText("V 1.5.9.1013");

        findViewById(R.id.iv_share_btn).setOnClickListener(this);
        findViewById(R.id.pref_privacy_policy).setOnClickListener(this);
        findViewById(R.id.pref_website).setOnClickListener(this);
        findViewById(R.id.pref_facebook).setOnClickListener(this);
        findViewById(R.id.pref_twitter).setOnClickListener(this);
        findViewById(R.id.pref_feedback).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.pref_website:
                BrowserUtils.openUrl(this, "http://www.torchapp.example/");
                break;
            case R.id.pref_facebook:
                FacebookLauncher.launch(this);
                break;
            case R.id.pref_twitter:
                // The Twitter page is opened with a plain VIEW intent. If starting it throws, for
                // example when no app can handle the link, a short toast is shown instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleTorch"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(intent);
                } catch (Throwable e) {
                    Toast.makeText(this, getString(R.string.no_browser_installed), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pref_feedback:
                UiUtils.openStorePage(this);
                break;
            case R.id.pref_privacy_policy:
                BrowserUtils.openUrl(this, "http://www.torchapp.example/flashtorch/privacypolicy.html");
                break;
            case R.id.iv_share_btn:
                // Message and subject come from string resources, so they follow the device
                // language.
                final String shareMsg = getResources().getString(R.string.torch_share_message);
                final String subject = getResources().getString(R.string.torch_share_subject);
                UiUtils.shareText(this, shareMsg, subject);
                break;
        }
    }
}
