/*
 * Shows the activity_gdpr_privacy layout after passing the shared module gate. The only
 * interaction is the back view, which finishes the activity through onClick.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

public class GdprPrivacyActivity extends Activity implements View.OnClickListener {
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When the gate refuses, only super.onCreate runs, so the layout is never inflated and
        // findViewById is never reached. With a nonzero launch state the activity also finishes at
        // once.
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

        setContentView(R.layout.activity_gdpr_privacy);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the back id is handled; other clicks are ignored.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
