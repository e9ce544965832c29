package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

/**
 * First-run screen: the app's privacy summary with a link to the privacy page, and a button that
 * marks the first run done ("sp_k_f_e", read by AppEnterActivity) and opens the main screen.
 */
public class TorchSplashActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isInit = ModuleManager.isReady(getApplicationContext());
        String className = getClass().getName();
        if (!ModuleManager.isActivityAllowed(isInit, className)
                || !ModuleManager.isActivityEnabled(isInit, className)) {
            super.onCreate(savedInstanceState);
            return;
        }
        if (CoreUtils.getLaunchState(this) != 0) {
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.torch_splash);
        findViewById(R.id.splash_privacy).setOnClickListener(this);
        findViewById(R.id.splash_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_privacy:
                startActivity(new Intent(this, GdprPrivacyActivity.class));
                break;
            case R.id.splash_start:
                PrefsHelper.putBoolean(this, "sp_k_f_e", false);
                startActivity(new Intent(this, TorchMainActivity.class));
                finish();
                break;
        }
    }
}
