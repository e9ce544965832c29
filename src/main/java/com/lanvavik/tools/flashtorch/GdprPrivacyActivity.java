package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

/**
 * Static privacy screen whose only control is the back button.
 */
public class GdprPrivacyActivity extends Activity implements View.OnClickListener {
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Context baseApp = this.getApplicationContext();
        // These are the same launch checks as the other screens. Each rejection still calls
        // super.onCreate because Android requires it, and only a nonzero launch state finishes the
        // activity.
        boolean isInit = ModuleManager.isReady(baseApp);
        Intent intent = getIntent();
        String className = this.getClass().getName();
        boolean ismatch = ModuleManager.isActivityAllowed(isInit, className);
        if (!ismatch) {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        }

        Intent intent1 = getIntent();
        String className1 = this.getClass().getName();
        boolean ismatch1 = ModuleManager.isActivityEnabled(isInit, className1);
        if (!ismatch1) {
            skipped = true;
            super.onCreate(savedInstanceState);
            return;
        } else {
            int rstId = CoreUtils.getLaunchState(this);
            if (rstId != 0) {
                skipped = true;
                super.onCreate(savedInstanceState);
                super.finish();
                return;
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gdpr_privacy);

        // The back view is the only click source, so onClick handles just that id.
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
