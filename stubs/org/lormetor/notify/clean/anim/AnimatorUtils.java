// Stand-in for the clean SDK's animator factory. The callers apply the values themselves, so
// ofFloat only animates the values.
package org.lormetor.notify.clean.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    public static ValueAnimator ofFloat(Object target, float[] values) {
        return ValueAnimator.ofFloat(values);
    }

    public static Animator ofPropertyValuesHolder(Object target, PropertyValuesHolder[] values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }
}
