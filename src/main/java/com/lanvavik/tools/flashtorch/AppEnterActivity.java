/*
 * Acts as a routing entry point: after the same module gate the other screens use, it starts
 * either TorchSplashActivity or TorchMainActivity. TorchSplashActivity is chosen only while both
 * stored flags are true. Both flags default to true, so a device with neither value written goes
 * to TorchSplashActivity.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import org.homeplanet.prefs.SharedPrefUtils;

public class AppEnterActivity extends Activity {
    /**
     * Set on each gate refusal; no routing happens in that case.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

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

        final Intent launchIntent;

        if (PrefsHelper.getBoolean(this, "sp_k_f_e", true)
                && SharedPrefUtils.getBoolean(this, "gdpr_splash", "gdpr_torch_is_first", true)) {
            // 第一次进入Torch应用
            launchIntent = new Intent(this, TorchSplashActivity.class);
        } else {
            launchIntent = new Intent(this, TorchMainActivity.class);
        }

        startActivity(launchIntent);

        // finish follows startActivity, so pressing back from the next screen does not return
        // here.
        finish();
    }
}
