// Stand-in for the battery SDK's mobile signal icon: a text that shows the signal level it is
// given (0-4), and "off" when not connected.
package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MobileSignalView extends TextView {
    private int level;
    private boolean connected = true;

    public MobileSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        setText("Mobile " + (connected ? level : "off"));
    }

    public void setConnectionState(boolean connected) {
        this.connected = connected;
        setLevel(level);
    }
}
