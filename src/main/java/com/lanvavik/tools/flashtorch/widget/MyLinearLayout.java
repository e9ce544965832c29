/*
 * Full-screen view that paints a diagonal two-colour gradient and turns touch drags into two
 * controls. A long horizontal swipe steps through a fixed list of colour pairs and animates the
 * gradient toward the chosen pair, while a vertical drag changes the host window's brightness.
 * onTouchEvent records the press point, sorts each move by its dominant axis, and uses two flags
 * to block the other gesture until the finger lifts. The animator's listener and onDraw share the
 * startColor, endColor and gradient fields. setAct must supply the host activity, which must be a
 * GradientActivity, before any vertical drag or release.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanvavik.tools.flashtorch.utils.BrightnessUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.ui.GradientActivity;

import java.util.ArrayList;
import java.util.List;

public class MyLinearLayout extends View {
    /**
     * Current gradient end colours; each animation frame overwrites them with the blend it draws.
     */
    int startColor = 0xff4876FF;
    int endColor = 0xff4682B4;
    /**
     * Read from the default display in initialize, not from the view's measured size, so the
     * gradient and rectangle span the screen size.
     */
    int width, height;
    private Paint paint;
    LinearGradient gradient;

    public Runnable completionCallback;

    List<ColorPair> colorPairs = new ArrayList<ColorPair>();

    private ValueAnimator animator;

    private int deltaX;
    private int downX = 0;
    private int downY = 0;
    /**
     * Index into colorPairs of the pair being animated toward; it wraps at both ends.
     */
    int colorIndex = 0;
    /**
     * Window brightness on a 0..255 scale, or -1 until the first vertical drag reads the current
     * value through BrightnessUtils.
     */
    private int brightness = -1;
    private int lastIndex;

    /**
     * Gesture locks: a horizontal swipe clears both, a vertical drag clears only
     * horizontalAllowed, and ACTION_UP or ACTION_CANCEL restores both.
     */
    private boolean horizontalAllowed = true;
    private boolean verticalAllowed = true;

    ArgbEvaluator evaluator;

    final class ColorPair {
        public int startColor;
        public int endColor;
        public ColorPair(int start, int end) {
            this.startColor = start;
            this.endColor = end;
        }
    }

    private Activity activity;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setAct(Activity activity) {
        this.activity = activity;
    }

    public MyLinearLayout(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight();

        colorPairs.add(new ColorPair(0xff4876FF, 0xff4682B4));
        colorPairs.add(new ColorPair(0xffCDAF95, 0xffCD9B5D));
        colorPairs.add(new ColorPair(0xffFF8C69, 0xffFF8247));
        colorPairs.add(new ColorPair(0xffEEB4B4, 0xffEEA9B8));
        colorPairs.add(new ColorPair(0xff8B475D, 0xff8B3E2F));
        colorPairs.add(new ColorPair(0xff556B2F, 0xff548B54));
        colorPairs.add(new ColorPair(0xff8B1C62, 0xff8B0000));
        colorPairs.add(new ColorPair(0xffCD8C95, 0xffCD5B45));

        // Cached so the wrap-around checks in onTouchEvent compare against the last valid index, 7
        // for the eight pairs.
        lastIndex = colorPairs.size() - 1;

        evaluator = new ArgbEvaluator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        // Built lazily only for the first draw; after that the animator replaces gradient with a
        // CLAMP-mode gradient on every frame.
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.MIRROR);
        }
        paint.setShader(gradient);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();

                deltaX = moveX - downX;
                int deltaY = moveY - downY;

                // A swipe needs more than 200 px of horizontal travel that also exceeds the
                // vertical travel; the origin is reset only after a step, so a slow drag keeps
                // adding up until it crosses the threshold.
                if (Math.abs(deltaX) > Math.abs(deltaY) && horizontalAllowed && Math.abs(deltaX) > 200) {
                    // 偏移量是横向的
                    if (deltaX > 0) {
                        // A right swipe advances and a left swipe goes back, wrapping between 0
                        // and lastIndex.
                        if (colorIndex == lastIndex) {
                            colorIndex = 0;
                        } else {
                            colorIndex++;
                        }
                    } else if (deltaX < 0) {
                        if (colorIndex == 0) {
                            colorIndex = lastIndex;
                        } else {
                            colorIndex--;
                        }
                    }

                    // Clearing both flags limits each touch to one colour step and blocks
                    // brightness changes until release.
                    if (verticalAllowed) {
                        verticalAllowed = false;
                    }
                    if (horizontalAllowed) {
                        horizontalAllowed = false;
                    }

                    // One animator is created and reused; its listener reads colorIndex on every
                    // frame, so a later swipe retargets it.
                    if (animator == null) {
                        animator = ValueAnimator.ofFloat(0f, 1f);
                        animator.setDuration(800);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float v = (float) animation.getAnimatedValue();

                                if (evaluator == null) {
                                    evaluator = new ArgbEvaluator();
                                }

                                ColorPair colorPair = colorPairs.get(colorIndex);
                                // Each frame blends from the colours reached on the previous frame
                                // toward the target at fraction v, so at v = 1 the result equals
                                // the target pair exactly.
                                int startColor = (int) evaluator.evaluate(v, MyLinearLayout.this.startColor, colorPair.startColor);
                                int endColor = (int) evaluator.evaluate(v, MyLinearLayout.this.endColor, colorPair.endColor);

                                MyLinearLayout.this.startColor = startColor;
                                MyLinearLayout.this.endColor = endColor;
                                gradient = new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.CLAMP);
                                invalidate();

                                if ((int) v == 1) {
                                    MyLinearLayout.this.startColor = startColor;
                                    MyLinearLayout.this.endColor = endColor;
                                }
                            }
                        });
                        animator.setRepeatCount(0);
                    }

                    // 先启动动画，更详细的变化由动画中的OnAnimatorUpdateListener进行控制
                    animator.start();

                    downX = moveX;
                    downY = moveY;
                } else if (Math.abs(deltaX) < Math.abs(deltaY) && verticalAllowed && Math.abs(deltaY) > 8) {
                    // 偏移量是纵向的

                    if (brightness == -1) {
                        brightness = BrightnessUtils.getBrightness(activity);
                    }
                    if (deltaY > 0) {
                        // Dragging down dims and dragging up brightens, and upward drags change it
                        // faster: 150 px down from 128 gives 128 − 25.5 → 102, while 150 px up
                        // gives 128 + 31.9 → 159.
                        brightness = (int) (brightness - (deltaY / 1500f) * 255);
                    } else {
                        brightness = (int) (brightness - (deltaY / 1200f) * 255);
                    }

                    // Clamped to 5..255, so the value written to the window never falls below
                    // 5/255.
                    if (brightness < 5) {
                        brightness = 5;
                    }
                    if (brightness > 255) {
                        brightness = 255;
                    }

                    // 0..255 mapped to the window's 0..1 brightness
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    // For example, 102 becomes about 0.4.
                    attributes.screenBrightness = (float) brightness * 0.003921569F;
                    activity.getWindow().setAttributes(attributes);
                    int alpha = Math.round((float)brightness / 255f * 100f);
                    // Moving the origin makes each event apply only the distance since the
                    // previous one, so brightness changes in steps as the finger moves.
                    downX = moveX;
                    downY = moveY;

                    // A vertical drag blocks later swipes in the same touch but still allows more
                    // vertical moves.
                    horizontalAllowed = false;
                }

                // MOVE events return false, while the other actions fall through to return true.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                downY = 0;

                // A cleared flag means a swipe or vertical drag happened during this touch; the
                // first time this happens, the hint view is hidden and a preference records that
                // it was shown.
                if (!horizontalAllowed || !verticalAllowed) {
                    GradientActivity act = (GradientActivity) activity;
                    if (!PrefsHelper.getBoolean(act, "sp_show_color_green_tips", false)) {
                        act.tipsView.setVisibility(GONE);
                        PrefsHelper.putBoolean(act, "sp_show_color_green_tips", true);
                    }
                }

                horizontalAllowed = true;
                verticalAllowed = true;

                break;
        }

        return true;
    }
}
