// Stand-in for the battery SDK's charging background: a plain view whose background starts clear
// and fades by the alpha it is given; it blurs nothing.
package com.taldario.battery.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.battery.blur.BlurManager;

public class ChargingBackgroundView extends View {

    public ChargingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundAlpha(0);
    }

    public void setBlurManager(BlurManager blurManager) {
    }

    public void setBackgroundAlpha(int alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(alpha);
        }
    }
}
