// Stand-in for the battery SDK's Wi-Fi icon: a text that shows the signal level it is given (0-4),
// and "off" when not connected.
package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WifiView extends TextView {
    private int level;
    private boolean connected = true;

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        setText("Wi-Fi " + (connected ? level : "off"));
    }

    public void setConnectionState(boolean connected) {
        this.connected = connected;
        setLevel(level);
    }
}
