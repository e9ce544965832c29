// Stand-in for the clean SDK's easing: slows down towards the end, more strongly for a larger
// factor (1 by default).
package org.lormetor.notify.clean.anim;

import android.animation.TimeInterpolator;

public class FactorInterpolator implements TimeInterpolator {

    public float factor = 1f;

    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.pow(1 - input, 2 * factor));
    }
}
