/*
 * Shows an on-screen ruler that the user calibrates against a reference length. It uses the same
 * ModuleManager and launch-state checks as the other screens. The screen has two modes, and
 * toggleMeasure switches between them: the ruler mode shows rulerView with a settings button, and
 * the calibration mode shows the calibration button and tips. Confirming calibration turns
 * measureView's distance into pixels per centimetre. It saves that value to preferences, pushes it
 * to both views and returns to ruler mode. The measuring flag holds which mode the next toggle
 * will show.
 */
package com.lanvavik.tools.flashtorch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.widget.RulerMeasureView;
import com.lanvavik.tools.flashtorch.widget.RulerView;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

public class RulerActivity extends Activity {

    private boolean blocked;
    RulerView rulerView;
    RulerMeasureView measureView;
    private ImageView settingButton;
    private TextView button;
    /**
     * True means the next toggleMeasure call will show ruler mode; false means it will show
     * calibration mode.
     */
    private boolean measuring;
    private View tipPicView;
    private View tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isReady = ModuleManager.isReady(getApplicationContext());
        boolean allowed = ModuleManager.isActivityAllowed(isReady, getClass().getName());

        if (!allowed) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, getClass().getName());

        if (!enabled) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        int launchState = CoreUtils.getLaunchState(RulerActivity.this);
        if (launchState != 0) {
            blocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
    	
    	super.onCreate(savedInstanceState);
        // Requests a translucent status bar on KitKat and later, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        setContentView(R.layout.activity_ruler);
        measureView = (RulerMeasureView) findViewById(R.id.ruler_result);
        settingButton = (ImageView) findViewById(R.id.ruler_setting);
        button = (TextView) findViewById(R.id.ruler_button);

        tipPicView = findViewById(R.id.tools_ruler_tips_pic);
        rulerView = (RulerView) findViewById(R.id.tools_ruler);
        tipView = findViewById(R.id.tools_ruler_tip);
        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings button leads back into calibration mode.
                toggleMeasure();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks calibration as done so the next launch opens straight into ruler mode.
                PrefsHelper.putBoolean(RulerActivity.this, "ruler_state", true);
                // For example, were the distance 400 px and REFERENCE_CM 5, the value would be 80
                // px per cm.
                float pxPerCm = measureView.getDistance() / RulerMeasureView.REFERENCE_CM;
                SharedPreferences.Editor editor = getSharedPreferences("tdefault",
                        Context.MODE_MULTI_PROCESS).edit();
                editor.putFloat("ruler_px_per_cm", pxPerCm);
                editor.commit();

                measureView.setPxPerCm(pxPerCm);
                rulerView.setPxPerCm(pxPerCm);
                // Ruler graphics are rescaled after the new scale is set, so they match it.
                rulerView.scaleBitmaps();

                toggleMeasure();
            }
        });
        // A saved true state makes the toggle below open ruler mode; otherwise calibration mode
        // opens.
        measuring = PrefsHelper.getBoolean(this, "ruler_state", false);
        toggleMeasure();
    }


    @Override
    public void onBackPressed() {
        // Back in calibration mode returns to the ruler only when the tdefault preferences hold a
        // ruler_state key; otherwise the activity closes as usual.
        if (measuring && getSharedPreferences("tdefault",
                Context.MODE_MULTI_PROCESS).contains("ruler_state")) { // 已经保存卡尺状态时,监听返回键
            toggleMeasure();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		Log.e("RulerActivity", "onStop: state = " + measuring);
	}

    /**
     * Sets visibility on every view in one pass so the two modes never mix, then flips measuring.
     * The method expects onCreate to have assigned all view fields.
     */
    final void toggleMeasure() {
        if (measuring) {
            // Ruler mode: the measure view is told true and redrawn, the ruler and settings button
            // appear, and the calibration button and tips are hidden.
            measureView.setMeasureState(true);
            measureView.invalidate();
            measureView.setVisibility(View.VISIBLE);
            rulerView.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);
            settingButton.setVisibility(View.VISIBLE);
            tipPicView.setVisibility(View.INVISIBLE);
            tipView.setVisibility(View.INVISIBLE);
            measuring = false;
        } else {
            // Calibration mode: the measure view is told false and redrawn, the calibration button
            // and tips appear, and the ruler is hidden.
            measureView.setMeasureState(false);
            measureView.invalidate();
            measureView.setVisibility(View.VISIBLE);
            rulerView.setVisibility(View.INVISIBLE);
            button.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.INVISIBLE);
            tipPicView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            measuring = true;
        }
        Log.e("RulerActivity", "toggle: state = " + measuring);
    }
}
