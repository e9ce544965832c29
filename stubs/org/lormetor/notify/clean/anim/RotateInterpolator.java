// Stand-in for the clean SDK's spin easing: speeds up, then slows down.
package org.lormetor.notify.clean.anim;

import android.animation.TimeInterpolator;

public class RotateInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2 + 0.5);
    }
}
