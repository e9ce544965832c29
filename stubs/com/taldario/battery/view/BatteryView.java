// Stand-in for the battery SDK's battery view: a text that shows the level and charging state it
// is given.
package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BatteryView extends TextView {
    private int level = -1;
    private boolean charging;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        show();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        show();
    }

    private void show() {
        setText((level < 0 ? "" : level + "%") + (charging ? " charging" : ""));
    }
}
