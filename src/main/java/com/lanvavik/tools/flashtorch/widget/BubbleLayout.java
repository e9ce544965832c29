/*
 * onDraw drives the frame loop. It measures the time since the previous frame, capped, passes it
 * to step, draws every bubble, and schedules the next frame only while running with bubbles left.
 * lastFrameTime goes back to 0 whenever the loop stops, so the first frame after a tap or a resume
 * moves nothing and a long pause never turns into a jump. The public fields are shared with the
 * activity's touch listener, and both that listener and onDraw run on the UI thread.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.tools.flashtorch.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The bubble layer of the colour light. GradientActivity owns the touch logic: it keeps the down
 * point in downRawX/downRawY (raw screen pixels, -1 after a drag), pops a tapped bubble by setting
 * its alpha to 0, and otherwise sets addBubble. This view records where the finger is (touchX,
 * touchY, offsetY) before the activity's listener runs, and on each frame drops the bubbles whose
 * alpha is 0, adds the asked-for bubble at the finger, and, while running, lets the bubbles rise
 * and fade until they leave the top or vanish.
 */
public class BubbleLayout extends View {

    /**
     * One bubble, in view coordinates. alpha runs from 1 (new) to 0 (popped or faded out).
     */
    public static class Bubble {
        public float x;
        public float y;
        public float radius;
        public float alpha;
        /** Upward speed, px per second. */
        float speed;
        /** Sideways speed, px per second. */
        float drift;
    }

    /** Bubbles from oldest to newest. */
    public final List<Bubble> bubbles = new ArrayList<Bubble>();
    /** Finger x in view coordinates. */
    public float touchX;
    /** Finger y in raw screen coordinates; touchY - offsetY is the y in view coordinates. */
    public float touchY;
    /** The view's top on the screen. */
    public float offsetY;
    /** At most this many bubbles; the activity pops the oldest before asking for one more. */
    public int maxBubbles = 10;
    /** Set by the activity after a tap that popped nothing; the next frame adds a bubble. */
    public boolean addBubble;
    /** True while the screen is resumed; bubbles move only then. */
    public boolean running;

    /** Alpha lost per second while rising. */
    private static final float FADE_PER_SECOND = 0.1f;
    /** Longest step of one frame, so a late frame does not make the bubbles jump. */
    private static final long MAX_FRAME_MS = 100L;

    private int downRawX = -1;
    private int downRawY = -1;
    /**
     * 0 means there was no previous frame; onDraw then steps by zero seconds.
     */
    private long lastFrameTime;

    private final Random random = new Random();
    /**
     * Three white paints whose alphas are reset for each bubble on every frame: a faint fill, a
     * stronger ring and a small shine.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes and speeds are in pixels, converted from dp once in the constructor.
     */
    private final float minRadius;
    private final float maxRadius;
    private final float minSpeed;
    private final float maxSpeed;
    private final float maxDrift;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(UiUtils.dpToPx(context, 1.5f));
        shinePaint.setColor(Color.WHITE);
        // Ranges: radius 20 to 45 dp, rise 40 to 90 dp per second, and sideways drift up to 12 dp
        // per second either way.
        minRadius = UiUtils.dpToPx(context, 20);
        maxRadius = UiUtils.dpToPx(context, 45);
        minSpeed = UiUtils.dpToPx(context, 40);
        maxSpeed = UiUtils.dpToPx(context, 90);
        maxDrift = UiUtils.dpToPx(context, 12);
    }

    public int getDownRawX() {
        return downRawX;
    }

    public void setDownRawX(int downRawX) {
        this.downRawX = downRawX;
    }

    public int getDownRawY() {
        return downRawY;
    }

    public void setDownRawY(int downRawY) {
        this.downRawY = downRawY;
    }

    /**
     * Records the finger before the activity's OnTouchListener, which consumes every event, so
     * onTouchEvent never sees them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getRawY();
        // Raw y minus local y is the view's top on screen: raw 600 with local 450 gives offsetY
        // 150, and step later recovers 600 - 150 = 450.
        offsetY = event.getRawY() - event.getY();
        return super.dispatchTouchEvent(event);
    }

    /**
     * One frame of the bubble life: drops popped and faded bubbles, adds the asked-for bubble at
     * the finger, and moves the others by the given time when running.
     */
    void step(float seconds) {
        Iterator<Bubble> iterator = bubbles.iterator();
        while (iterator.hasNext()) {
            Bubble bubble = iterator.next();
            // At zero seconds, or when not running, the bubbles stay put. The removal below still
            // runs, so popped bubbles vanish even while paused.
            if (running && seconds > 0) {
                bubble.y -= bubble.speed * seconds;
                bubble.x += bubble.drift * seconds;
                // At 0.1 per second, a bubble that is never popped fades out in 10 seconds; one
                // rising at 90 px per second moves 9 px in a 0.1 s frame.
                bubble.alpha -= FADE_PER_SECOND * seconds;
            }
            // A bubble is removed once it is fully transparent or once its bottom edge (y +
            // radius) is above the view's top. Removing through the iterator avoids a
            // ConcurrentModificationException.
            if (bubble.alpha <= 0 || bubble.y + bubble.radius < 0) {
                iterator.remove();
            }
        }
        if (addBubble) {
            // Cleared first, so one request yields at most one bubble.
            addBubble = false;
            // The activity has already popped the oldest one at the limit; this covers a limit
            // lowered in between.
            while (maxBubbles > 0 && bubbles.size() >= maxBubbles) {
                bubbles.remove(0);
            }
            // A limit of 0 or less means no bubble is ever added.
            if (maxBubbles > 0) {
                bubbles.add(newBubble(touchX, touchY - offsetY));
            }
        }
    }

    private Bubble newBubble(float x, float y) {
        Bubble bubble = new Bubble();
        bubble.x = x;
        bubble.y = y;
        bubble.radius = minRadius + random.nextFloat() * (maxRadius - minRadius);
        bubble.alpha = 1f;
        bubble.speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        // nextFloat * 2 - 1 maps [0, 1) onto [-1, 1), so the drift is equally likely to go left or
        // right.
        bubble.drift = (random.nextFloat() * 2f - 1f) * maxDrift;
        return bubble;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // A frame 16 ms after the last one steps by 0.016 s; after a 500 ms stall the step is
        // capped at 0.1 s.
        long frame = lastFrameTime == 0 ? 0 : Math.min(now - lastFrameTime, MAX_FRAME_MS);
        step(frame / 1000f);

        for (Bubble bubble : bubbles) {
            float a = Math.max(0f, Math.min(1f, bubble.alpha));
            // Alpha 0.5 gives fill 24, ring 88 and shine 72 out of 255, so a fading bubble keeps
            // its proportions.
            fillPaint.setAlpha((int) (0x30 * a));
            ringPaint.setAlpha((int) (0xB0 * a));
            shinePaint.setAlpha((int) (0x90 * a));
            canvas.drawCircle(bubble.x, bubble.y, bubble.radius, fillPaint);
            canvas.drawCircle(bubble.x, bubble.y, bubble.radius, ringPaint);
            // The shine is a dot of 0.18 radius, set up and to the left of the centre by 0.35
            // radius.
            canvas.drawCircle(bubble.x - bubble.radius * 0.35f, bubble.y - bubble.radius * 0.35f,
                    bubble.radius * 0.18f, shinePaint);
        }

        // Frames continue while resumed and something is on screen; a tap or onResume
        // invalidates again.
        if (running && !bubbles.isEmpty()) {
            lastFrameTime = now;
            // Asks for another onDraw on the next display frame.
            postInvalidateOnAnimation();
        } else {
            lastFrameTime = 0;
        }
    }
}
