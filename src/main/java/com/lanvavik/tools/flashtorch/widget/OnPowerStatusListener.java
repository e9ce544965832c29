package com.lanvavik.tools.flashtorch.widget;

/**
 * Told by PowerSwitch each time a tap flips the switch, with the new state.
 */
public interface OnPowerStatusListener {

    /**
     * @param powerOn true when the switch has just been turned on
     */
    void onPowerStatusChanged(boolean powerOn);
}
