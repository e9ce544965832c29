/*
 * Runs a chained cleaning animation: a windmill grows in and spins, then shrinks away; a star then
 * grows, spins and shrinks, and a final timed stage ends the chain. Each stage's listener starts
 * the next stage only on a normal end, and a cancelled stage reports finish through notifyFinished
 * instead. Every update listener also cancels its animator once the layout has no parent. Nothing
 * in this class starts the package-visible pulse and rotation animators, so callers start them.
 * The pulse fires the start callback, and the rotation's normal end begins the hide, grow, shrink
 * and finish stages in that order, with the star spin running alongside between scale thresholds.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.lormetor.notify.clean.anim.AnimatorUtils;
import org.lormetor.notify.clean.anim.FactorInterpolator;
import org.lormetor.notify.clean.anim.RotateInterpolator;
import org.notify.res.R;

/**
 * 除尘动画
 */

public class CleanIconAnimationLayout extends FrameLayout {

    /**
     * Rotated by the rotation stage and measured as a square in onMeasure.
     */
    private View windmillView;
    private View gadgetView = null;

    /**
     * Both flags are set once and never cleared in this class, so the star spin is started and
     * stopped at most once per instance.
     */
    boolean starSpinStarted = false;
    boolean starSpinStopped = false;
    private ValueAnimator finishAnimator = null;
    private ValueAnimator starSpinAnimator = null;
    ValueAnimator windmillPulseAnimator = null;
    private AnimationCallback callBack = null;
    private View windmillParentView;
    private View starView;
    ValueAnimator windmillRotateAnimator;
    private ValueAnimator windmillHideAnimator;
    private ValueAnimator starGrowAnimator;
    private ValueAnimator starShrinkAnimator;

    public CleanIconAnimationLayout(Context context) {
        this(context, null);
    }

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.clean_icon_animation_layout, this);
        windmillView = findViewById(R.id.clean_view_windmill);
        gadgetView = findViewById(R.id.clean_view_gadget);
        windmillParentView = findViewById(R.id.clean_view_windmill_pare);
        starView = findViewById(R.id.clean_view_point_view_star);
        // The windmill container starts at zero scale, so it stays hidden until the pulse sets its
        // scale.
        windmillParentView.setScaleX(0);
        windmillParentView.setScaleY(0);
        // 0 to 1800 degrees over 3500 ms is five full turns, shaped by RotateInterpolator.
        windmillRotateAnimator = AnimatorUtils.ofFloat(this, new float[]{0, 1800});
        windmillRotateAnimator.setDuration(3500);
        windmillRotateAnimator.setInterpolator(new RotateInterpolator());
        // The gadget goes to full alpha and 0.4 scale over 2100 ms; the pulse's start listener
        // starts it, and the chain does not.
        final Animator gadgetAnimator = AnimatorUtils.ofPropertyValuesHolder(gadgetView,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", 1.f),
                PropertyValuesHolder.ofFloat("scaleX", 0.4f),
                PropertyValuesHolder.ofFloat("scaleY", 0.4f)});

        gadgetAnimator.setDuration(2100);
        windmillPulseAnimator = AnimatorUtils.ofFloat(this, new float[]{1.0f, 1.1f});
        windmillPulseAnimator.setDuration(800);
        FactorInterpolator windmillPulseInterpolator = new FactorInterpolator();
        windmillPulseInterpolator.factor = 0.6f;
        // The pulse runs from 1.0 to 1.1 over 800 ms. Its start starts the gadget and fires
        // callBack.onAnimationStart.
        windmillPulseAnimator.setInterpolator(windmillPulseInterpolator);


        windmillRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cancelling on detach makes ValueAnimator call onAnimationCancel and then
                // onAnimationEnd, which reports finish; the current angle is still applied once
                // here.
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                }
                final float currentValue = (float) animation.getAnimatedValue();
                windmillView.setRotation(currentValue);
            }
        });

        windmillRotateAnimator.addListener(new AnimatorListenerAdapter() {
            // Set by cancel, which ValueAnimator follows with onAnimationEnd, so the end handler
            // can tell a cancel from a completed run.
            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // A completed spin hands on to the hide chain; a cancelled one hides the windmill
                // and reports finish at once.
                if (cancelled) {
                    windmillParentView.setVisibility(View.INVISIBLE);
                    notifyFinished();
                } else {
                    windmillHideAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });

        windmillPulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Ties the gadget's start to the moment the pulse actually starts.
                gadgetAnimator.start();
                if (callBack != null) {
                    callBack.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        windmillPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                windmillParentView.setScaleX(currentValue);
                windmillParentView.setScaleY(currentValue);
            }
        });


        // Linear 0 to 360 degrees over 600 ms; the grow stage starts it and the shrink stage
        // cancels it.
        starSpinAnimator = AnimatorUtils.ofFloat(starView, new float[]{0, 360});
        starSpinAnimator.setInterpolator(new LinearInterpolator());
        starSpinAnimator.setDuration(600);
        starSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                starView.setRotation(currentValue);
            }
        });


        // Shrinks the windmill container from 1.0 to 0 over 250 ms after a completed rotation.
        windmillHideAnimator = AnimatorUtils.ofFloat(this, new float[]{1.0f, 0.0f});
        windmillHideAnimator.setDuration(250);
        windmillHideAnimator.setInterpolator(new DecelerateInterpolator());
        windmillHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                    return;
                }
                float currentValue = (float) animation.getAnimatedValue();
                windmillParentView.setScaleX(currentValue);
                windmillParentView.setScaleY(currentValue);
            }
        });

        windmillHideAnimator.addListener(new AnimatorListenerAdapter() {

            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled hide reports finish, and a completed one hands on to the star grow
                // stage.
                if (cancelled) {
                    notifyFinished();
                } else {
                    starGrowAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });

        // Scales the star from 0 to 1.5 over 300 ms, accelerating.
        starGrowAnimator = AnimatorUtils.ofFloat(this, new float[]{0.0f, 1.5f});
        starGrowAnimator.setDuration(300);
        starGrowAnimator.setInterpolator(new AccelerateInterpolator());
        starGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();

                if (getParent() == null) {
                    animation.cancel();
                    return;
                }

                starView.setScaleX(currentValue);
                starView.setScaleY(currentValue);

                // AccelerateInterpolator's default t squared curve gives 1.5·t², which passes 1.0
                // at t ≈ 0.82. So the spin starts about 245 ms into the 300 ms stage.
                if (currentValue > 1.f && !starSpinStarted) {
                    starSpinStarted = true;
                    starSpinAnimator.start();
                }
            }
        });

        starGrowAnimator.addListener(new AnimatorListenerAdapter() {

            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                starView.setScaleX(0.f);
                starView.setScaleY(0.f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps the star to 1.0 on any end, which is about 1.5 after a normal run. The
                // shrink stage also sets 1.0 on start before animating from 1.5.
                starView.setScaleX(1.0f);
                starView.setScaleY(1.0f);

                if (cancelled) {
                    notifyFinished();
                } else {
                    starShrinkAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });


        // Scales the star from 1.5 to 0 over 800 ms, decelerating.
        starShrinkAnimator = AnimatorUtils.ofFloat(this, new float[]{1.5f, 0.0f});
        starShrinkAnimator.setDuration(800);
        starShrinkAnimator.setInterpolator(new DecelerateInterpolator());
        starShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();

                if (getParent() == null) {
                    animation.cancel();
                    return;
                }

                starView.setScaleX(currentValue);
                starView.setScaleY(currentValue);

                // DecelerateInterpolator's default curve gives 1.5·(1−t)², which drops under 0.4
                // at t ≈ 0.48, about 390 ms into 800. The spin is cancelled there while the shrink
                // runs on to 0.
                if (currentValue < 0.4f && !starSpinStopped) {
                    starSpinStopped = true;
                    starSpinAnimator.cancel();
                }
            }
        });

        starShrinkAnimator.addListener(new AnimatorListenerAdapter() {

            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                starView.setScaleX(1.0f);
                starView.setScaleY(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the star at zero scale, hidden, whether the stage completed or was
                // cancelled.
                starView.setScaleX(0.f);
                starView.setScaleY(0.f);
                if (cancelled) {
                    notifyFinished();
                } else {
                    finishAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });


        // A 500 ms stage whose update listener changes no view here; its end is the point where
        // the chain reports finish.
        finishAnimator = AnimatorUtils.ofFloat(this, new float[]{0.f, 1.0f});
        finishAnimator.setDuration(500);
        finishAnimator.setInterpolator(new FactorInterpolator());
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (CleanIconAnimationLayout.this.getParent() == null) {
                    animation.cancel();
                    return;
                }
            }
        });


        finishAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel as well, so this stage reports
                // finish either way.
                notifyFinished();
            }
        });


    }

    /**
     * May be null; onAnimationStart and onAnimationEnd are then skipped. Setting it after the
     * pulse has started misses onAnimationStart.
     */
    public void setCallBack(AnimationCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured 301 x 400 gives 301, rounded down to 300, and the windmill is
        // measured exactly 300 x 300; an even side is left unchanged.
        int minSide = Math.min(getMeasuredHeight(), getMeasuredWidth());
        if (minSide % 2 == 1) {
            minSide = minSide - 1;
        }
        // Measured after super.onMeasure, so this size replaces the one the frame layout gave the
        // windmill and is what the later layout pass uses.
        windmillView.measure(MeasureSpec.makeMeasureSpec(minSide, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(minSide, MeasureSpec.EXACTLY));
    }

    /**
     * Reports once a run: when a stage is cancelled or when the last stage ends.
     */
    private void notifyFinished() {
        if (callBack != null) {
            callBack.onAnimationEnd();
        }
    }

    /**
     * onAnimationStart is fired when the pulse animator starts. onAnimationEnd is fired when the
     * rotation or a chain stage is cancelled, or when the chain's last stage ends.
     */
    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
