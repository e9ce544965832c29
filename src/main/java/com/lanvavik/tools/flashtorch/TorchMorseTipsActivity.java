/*
 * Shows the Morse tips with close, go-to-input and demo buttons. The saved flag
 * sp_key_morse_first_show, which reads as true until it is written, decides the flow. On the first
 * showing, closing also opens TorchMorseInputActivity and the demo leaves the screen open. Every
 * finish() writes the flag false, so after that closing just ends the screen and playing the demo
 * ends it too.
 */
package com.lanvavik.tools.flashtorch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavik.tools.flashtorch.utils.ActivityInitializer;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

public class TorchMorseTipsActivity extends Activity implements View.OnClickListener {
    /**
     * Set when onCreate returns before any view exists, so onDestroy only calls super.
     */
    private boolean finishedEarly;

    private View closeButton;
    private View gotoInputButton;
    private View playDemoButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Not allowed or not enabled returns early; a nonzero launch state also finishes the
        // activity.
        final boolean isReady = ModuleManager.isReady(getApplicationContext());
        if (!ModuleManager.isActivityAllowed(isReady, this.getClass().getName())) {
            this.finishedEarly = true;
            super.onCreate(savedInstanceState);
            return;
        }
        if (!ModuleManager.isActivityEnabled(isReady, this.getClass().getName())) {
             this.finishedEarly = true;
             super.onCreate(savedInstanceState);
             return;
        }

        int launchState = CoreUtils.getLaunchState(this);
        if (launchState != 0) {
            finishedEarly = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        ActivityInitializer.init(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_morse_tips);

        closeButton = findViewById(R.id.close);
        gotoInputButton = findViewById(R.id.goto_input);
        playDemoButton = findViewById(R.id.play_demo);

        closeButton.setOnClickListener(this);
        gotoInputButton.setOnClickListener(this);
        playDemoButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (finishedEarly) {
            super.onDestroy();
            return;
        }

        super.onDestroy();
    }

    /**
     * Any exit through finish(), including the default back action, marks the tips as seen.
     */
    @Override
    public void finish() {
        super.finish();
        PrefsHelper.putBoolean(this, "sp_key_morse_first_show", false);
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.back:
            // A true flag means this is the first showing, so the input screen opens before this
            // one closes.
            case R.id.close:
                if (PrefsHelper.getBoolean(this, "sp_key_morse_first_show", true)) {
                    startActivity(new Intent(this, TorchMorseInputActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.goto_input:
                startActivity(new Intent(this, TorchMorseInputActivity.class));
                finish();
                break;
            // Plays a fixed phrase; the screen stays open only while the flag still reads true.
            case R.id.play_demo:
                UiUtils.playMorse(this, "I love you");

                if (!PrefsHelper.getBoolean(this, "sp_key_morse_first_show", true)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
