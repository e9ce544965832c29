/*
 * Shows a rating prompt whose layout loops an animation on the rate_hand and rate_star views for
 * as long as the dialog stays up. Three animator steps run in one sequence: shrink rate_hand, grow
 * it back, then enlarge rate_star and select every child of rate_star_layout. After each pass the
 * sequence restarts 1500 ms later. The show and dismiss listeners share the dismissed flag with
 * the loop, so the loop starts on show and stops on dismiss. Tapping the star or the right button
 * calls q.a with the app's package name, then closes the dialog.
 */
package com.lanvavik.tools.flashtorch.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

import org.interlaken.common.e.q;

public final class RateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Set by the dismiss listener and cleared on show. Both the sequence end listener and the
     * delayed restart check it, because a dismissal can happen during the 1500 ms wait.
     */
    private boolean dismissed;

    public RateDialog(final Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.rate_dialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        final View rateStar = findViewById(R.id.rate_star);
        final View rateHand = findViewById(R.id.rate_hand);
        final LinearLayout starLayout = (LinearLayout) findViewById(R.id.rate_star_layout);
        final View loveIt = findViewById(R.id.rate_love_it);
        final AnimatorSet step1 = new AnimatorSet();
        step1.playTogether(
                ObjectAnimator.ofFloat(rateHand, "scaleX", 1.0F, 0.8F),
                ObjectAnimator.ofFloat(rateHand, "scaleY", 1.0F, 0.8F));
        step1.setStartDelay(500);
        step1.setDuration(100);
        step1.setInterpolator(new OvershootInterpolator());
        // The reset at the start of each pass undoes step3's end state. Every loop therefore
        // begins with the stars unselected, rate_star at normal scale and rate_love_it hidden.
        step1.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animation) {
                final int childCount = starLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = starLayout.getChildAt(i);
                    child.setSelected(false);
                }
                rateStar.setScaleX(1.0F);
                rateStar.setScaleY(1.0F);
                loveIt.setVisibility(View.GONE);
            }
        });

        final AnimatorSet step2 = new AnimatorSet();
        step2.playTogether(
                ObjectAnimator.ofFloat(rateHand, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(rateHand, "scaleY", 0.8f, 1f));
        step2.setDuration(200);
        step2.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet step3 = new AnimatorSet();
        step3.playTogether(
                ObjectAnimator.ofFloat(rateStar, "scaleX", 1f, 1.3f),
                ObjectAnimator.ofFloat(rateStar, "scaleY", 1f, 1.3f));
        step3.setDuration(100);
        step3.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                final int childCount = starLayout.getChildCount();
                loveIt.setVisibility(View.VISIBLE);
                for (int i = 0; i < childCount; i++) {
                    final View child = starLayout.getChildAt(i);
                    child.setSelected(true);
                }
            }
        });

        final AnimatorSet sequence = new AnimatorSet();
        // One pass takes about 900 ms: a 500 ms start delay plus 100 ms for step1, then 200 ms for
        // step2 and 100 ms for step3. With the 1500 ms pause, the cycle repeats roughly every 2.4
        // s.
        sequence.playSequentially(step1, step2, step3);
        sequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animation) {
                if (dismissed) {
                    return;
                }
                rateStar.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (dismissed) {
                            return;
                        }
                        sequence.start();
                    }
                }, 1500);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public final void onShow(final DialogInterface dialog) {
                dismissed = false;
                sequence.start();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss(final DialogInterface dialog) {
                dismissed = true;
                sequence.end();
            }
        });
        findViewById(R.id.rate_star).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }

    /**
     * Any Throwable from the platform dismiss is swallowed, so callers such as onClick never see
     * it.
     */
    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (final Throwable ignored) {
        }
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_right || id == R.id.rate_star) {
            q.a(this.context, context.getPackageName());
        }
        UiUtils.dismissDialog(this);
    }
}
