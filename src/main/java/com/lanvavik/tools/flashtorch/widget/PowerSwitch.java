/*
 * A frame layout that inflates the power switch layout into itself and keeps an on/off flag for
 * its inner button. A click flips the flag, passes the new value to any registered listener, then
 * vibrates briefly; setPowerView instead sets the flag and swaps the button background without
 * notifying anyone.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.VibrateUtils;

/**
 * 电源开关
 *
 */
public class PowerSwitch extends FrameLayout implements View.OnClickListener {
    private FrameLayout powerButton;

    private boolean powerOn;

    private OnPowerStatusListener listener;

    public PowerSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.power_switch, this);

        powerButton = (FrameLayout) findViewById(R.id.power_switch_btn);
        // The switch itself handles the button's clicks, and onClick acts only when the clicked
        // view's id matches the button.
        powerButton.setOnClickListener(this);
    }

    private void setStatusOn(boolean statusOn) {
        setPowerStatus(statusOn);
        if (listener != null) {
            // powerOn already holds the new value here, so the listener receives the toggled
            // state.
            listener.onPowerStatusChanged(powerOn);
        }

        // 做一个短震动
        VibrateUtils.vibrate(getContext(), 10L);
    }

    public void setListener(OnPowerStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the flag and the background together, with no listener call and no vibration.
     */
    public void setPowerView(boolean powerOn) {
        this.powerOn = powerOn;

        powerButton.setBackgroundResource(powerOn ? R.drawable.power_switch_on_bg : R.drawable.selector_power_switch_off);
    }

    public void clearListener(OnPowerStatusListener listener) {
        this.listener = null;
    }

    public boolean getPowerStatus() {
        return powerOn;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.power_switch_btn:
                    setStatusOn(!powerOn);
                    break;
                default:
                    break;
            }
        }
    }

    public void setPowerStatus(boolean isPowerOn) {
        this.powerOn = isPowerOn;
    }
}
