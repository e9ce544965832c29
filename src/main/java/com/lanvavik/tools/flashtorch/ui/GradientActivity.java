/*
 * Shows a touch-driven bubble screen, but only after three startup checks pass: ModuleManager must
 * allow and enable this activity, and CoreUtils.getLaunchState must return 0. If any check fails,
 * onCreate sets blocked and skips all view setup, and the lifecycle methods then return early.
 * Touches on the bubble view go first to myView, and only consumed events reach the tap logic.
 * That logic tells taps from drags using stored down coordinates and -1 markers. A tap either pops
 * the bubble under the finger or asks bubbleView to add one. onResume and onPause switch
 * bubbleView.running on and off.
 */
package com.lanvavik.tools.flashtorch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.BrightnessUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.widget.BubbleLayout;
import com.lanvavik.tools.flashtorch.widget.MyLinearLayout;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import java.util.ArrayList;
import java.util.Iterator;

public class GradientActivity extends Activity {
    public LinearLayout tipsView;
    MyLinearLayout myView;
    BubbleLayout bubbleView;
    /**
     * Set when a startup check fails; the view fields then stay null, so onResume and onPause must
     * not touch them.
     */
    private boolean blocked;
    private TextView degreeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isReady = ModuleManager.isReady(getApplicationContext());
        boolean allowed = ModuleManager.isActivityAllowed(isReady, getClass().getName());

        // Each failed check still calls super.onCreate, which Activity requires. Only a nonzero
        // launch state also finishes the activity.
        if (!allowed) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, getClass().getName());

        if (!enabled) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        int launchState = CoreUtils.getLaunchState(GradientActivity.this);
        if (launchState != 0) {
            blocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_color_green);
        myView = (MyLinearLayout) findViewById(R.id.my_view);
        // Gives myView a reference back to this activity before any touch can reach it.
        myView.setAct(this);

        degreeText = (TextView) findViewById(R.id.tv_show_screen_light_degree);
        tipsView = (LinearLayout) findViewById(R.id.view_show_tips);
        int brightness = BrightnessUtils.getBrightness(this);
        float fraction = (float) brightness / 255;
        int degree = Math.round(fraction * 100);

        bubbleView = (BubbleLayout) findViewById(R.id.my_Bubble_view);

        bubbleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // If myView does not consume the event, it is swallowed here without any tap or
                // drag handling.
                if (!myView.onTouchEvent(event)) {
                    return true;
                }

                switch (event.getAction()) {
                    // 按下事件
                    case MotionEvent.ACTION_DOWN:
                        // Records the raw screen position of the press as the tap anchor that
                        // ACTION_MOVE and ACTION_UP compare against.
                        bubbleView.setDownRawX((int) event.getRawX());
                        bubbleView.setDownRawY((int) event.getRawY());
                        break;
                    // 移动事件
                    case MotionEvent.ACTION_MOVE:

                        // Moving more than 2 px from the down point sets the -1 markers, so
                        // ACTION_UP treats the gesture as a drag rather than a tap. For example,
                        // down at (100, 200) and move to (103, 200) gives dx = -3, and |-3| > 2.
                        int dx = bubbleView.getDownRawX() - (int) event.getRawX();
                        int dy = bubbleView.getDownRawY() - (int) event.getRawY();

                        int touchSlop = 2;
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            bubbleView.setDownRawX(-1);
                            bubbleView.setDownRawY(-1);
                        }
                        break;
                    // 弹起事件
                    case MotionEvent.ACTION_UP:
                        // Both markers are still real coordinates only when no move went past the
                        // 2 px slop, so only a tap gets here.
                        if (bubbleView.getDownRawX() != -1 && bubbleView.getDownRawY() != -1) {
                            // Iterates over a copy so that changes to bubbleView.bubbles do not
                            // disturb the loop.
                            Iterator<BubbleLayout.Bubble> iterator = new ArrayList<>(bubbleView.bubbles).iterator();
                            boolean hit = false;
                            while (iterator.hasNext()) {
                                BubbleLayout.Bubble bubble = iterator.next();
                                // The hit test uses the bubble's bounding square, not its circle.
                                // It reads bubbleView.touchX and touchY rather than this event,
                                // and subtracts offsetY from touchY. For example, a bubble at (50,
                                // 80) with radius 10 is hit by touchX 55 and touchY 85 when
                                // offsetY is 0.
                                float x = bubble.x;
                                float radius = bubble.radius;
                                float y = bubble.y;
                                // a tap inside an existing bubble pops it
                                if (x - radius < bubbleView.touchX && bubbleView.touchX < x + radius
                                        && y - radius < bubbleView.touchY - bubbleView.offsetY
                                        && bubbleView.touchY - bubbleView.offsetY < y + radius) {
                                    // Setting alpha to 0 marks only the first matching bubble, and
                                    // the break stops further checks.
                                    bubble.alpha = 0.0F;
                                    hit = true;
                                    break;
                                }
                            }
                            if (!hit) {
                                // drop the oldest bubble once the limit is reached, then add a new one
                                if (bubbleView.bubbles.size() >= bubbleView.maxBubbles) {
                                    bubbleView.bubbles.get(0).alpha = 0.0F;
                                }
                                // This only raises a flag for bubbleView; the invalidate below
                                // requests the redraw.
                                bubbleView.addBubble = true;
                            }
                            bubbleView.invalidate();
                        }
                        break;
                }
                return true;
            }
        });

        // The tips panel shows while this preference is false; nothing in this class sets it to
        // true.
        if (!PrefsHelper.getBoolean(GradientActivity.this, "sp_show_color_green_tips", false)) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A blocked instance never inflated its views, so bubbleView is null here.
        if (blocked) {
            return;
        }

        if (!bubbleView.running) {
            bubbleView.running = true;
        }
        bubbleView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (blocked) {
            return;
        }

        // Drops any pending completionCallback posted on myView so it cannot run while paused.
        myView.removeCallbacks(myView.completionCallback);
        if (bubbleView.running) {
            bubbleView.running = false;
        }

    }
}
