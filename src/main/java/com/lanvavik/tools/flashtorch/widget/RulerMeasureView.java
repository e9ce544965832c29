/*
 * Lets the user match two draggable horizontal lines to a card's width in order to measure the
 * screen's pixel density. The starting scale comes from preferences or from ydpi. placeLines turns
 * that scale into a centred span once the view has a height, whether it is called from
 * onSizeChanged or from setPxPerCm. A touch moves the nearer line by the finger's change in y, and
 * moveLine keeps the lines inside the view and at least minGap apart. onDraw paints the band
 * between the lines, the lines, their grips and the card-width label.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.tools.flashtorch.utils.UiUtils;

import java.util.Locale;

/**
 * 卡尺校准View. Two horizontal lines the user drags to the two long edges of a card held against
 * the screen; the card is 5.4 cm wide, so getDistance() / 5.4 is the screen's px per cm. The
 * lines start at the stored scale ("ruler_px_per_cm" in "tdefault") or, before any calibration,
 * at the display's own ydpi. In ruler mode (setMeasureState(true)) the view draws nothing and
 * lets touches through to the ruler below.
 */
public class RulerMeasureView extends View {

    /** Width of the reference card, in cm. */
    public static final float REFERENCE_CM = 5.4f;

    /** Line y positions in view pixels; topLineY < bottomLineY. */
    float topLineY;
    float bottomLineY;
    /** true = ruler shown (inactive), false = calibration. */
    boolean rulerMode;

    /**
     * Used only by placeLines to set the starting span. Dragging does not change it; getDistance
     * gives the measured value.
     */
    private float pxPerCm;
    /**
     * Stays false until the lines are first placed on a non-zero height. Until then onDraw draws
     * nothing; afterwards onSizeChanged keeps the lines where the user dragged them.
     */
    private boolean placed;
    /** 0 = top line, 1 = bottom line, -1 = none. */
    private int dragLine = -1;
    /**
     * Y of the previous touch event. Moves are applied as differences from it, so a line keeps its
     * offset from the finger instead of jumping to it.
     */
    private float lastY;

    /**
     * The smallest span allowed, 20 dp; it keeps the two lines from meeting or crossing.
     */
    private final float minGap;
    private final float handleRadius;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerMeasureView(Context context) {
        this(context, null);
    }

    public RulerMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(UiUtils.dpToPx(context, 2));
        // Translucent white fill for the band between the lines.
        bandPaint.setColor(0x26FFFFFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(UiUtils.dpToPx(context, 15));
        minGap = UiUtils.dpToPx(context, 20);
        handleRadius = UiUtils.dpToPx(context, 8);

        SharedPreferences spf = context.getSharedPreferences("tdefault", Context.MODE_MULTI_PROCESS);
        // ydpi is pixels per inch, so dividing by 2.54 gives pixels per cm; for example, 400 dpi
        // gives about 157.5 px/cm. The value 150 is used when the display reports no density.
        float physical = getResources().getDisplayMetrics().ydpi / 2.54f;
        pxPerCm = spf.getFloat("ruler_px_per_cm", physical > 0 ? physical : 150f);
    }

    /**
     * The span between the two lines, in pixels.
     */
    public float getDistance() {
        return Math.abs(bottomLineY - topLineY);
    }

    /**
     * Places the lines 5.4 cm apart at this scale, centred in the view.
     */
    public void setPxPerCm(float pxPerCm) {
        // A non-positive value keeps the old scale but still re-centres the lines.
        if (pxPerCm > 0) {
            this.pxPerCm = pxPerCm;
        }
        // placeLines does nothing while the height is 0. placed then stays false, so the first
        // onSizeChanged places the lines.
        placeLines();
        invalidate();
    }

    /**
     * true: ruler mode, nothing drawn and no touches taken; false: calibration.
     */
    public void setMeasureState(boolean rulerMode) {
        this.rulerMode = rulerMode;
        // Drops any drag in progress, so a mode switch in the middle of a gesture does not keep
        // moving a line.
        dragLine = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            placeLines();
        } else {
            // A new height keeps the lines where the user put them, inside the view.
            bottomLineY = Math.min(bottomLineY, h);
            // The top line is clamped after the bottom line so that the gap can be kept against
            // the bottom line's new position.
            topLineY = Math.max(0f, Math.min(topLineY, bottomLineY - minGap));
        }
    }

    private void placeLines() {
        int h = getHeight();
        if (h <= 0) {
            return;
        }
        // The span is the card width at the current scale, clamped between minGap and the view
        // height. At 160 px/cm it is 864 px: a 1200 px tall view puts the lines at 168 and 1032,
        // while a 600 px view clamps the span to 600, from 0 to 600.
        float span = Math.max(minGap, Math.min(pxPerCm * REFERENCE_CM, h));
        topLineY = (h - span) / 2f;
        bottomLineY = topLineY + span;
        placed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the whole gesture to the view below; a disabled view also ignores
        // touches.
        if (rulerMode || !isEnabled()) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer line follows the finger.
                dragLine = Math.abs(y - topLineY) <= Math.abs(y - bottomLineY) ? 0 : 1;
                lastY = y;
                // Claiming ACTION_DOWN is what makes this view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragLine >= 0) {
                    moveLine(dragLine, y - lastY);
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragLine >= 0) {
                    // Only a gesture that dragged a line counts as a click, so touch and
                    // accessibility clicks go through the same performClick.
                    performClick();
                }
                dragLine = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragLine = -1;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves one line by dy, keeping it inside the view and minGap away from the other. */
    private void moveLine(int line, float dy) {
        if (line == 0) {
            // For example, with the bottom line at 1000 and minGap at 60 px, the top line stops at
            // 940 going down and at 0 going up.
            topLineY = Math.max(0f, Math.min(topLineY + dy, bottomLineY - minGap));
        } else {
            // Clamped to the current view height from below and to topLineY plus minGap from
            // above.
            bottomLineY = Math.min(getHeight(), Math.max(bottomLineY + dy, topLineY + minGap));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rulerMode || !placed) {
            return;
        }
        int w = getWidth();
        canvas.drawRect(0, topLineY, w, bottomLineY, bandPaint);
        canvas.drawLine(0, topLineY, w, topLineY, linePaint);
        canvas.drawLine(0, bottomLineY, w, bottomLineY, linePaint);
        // grips at the middle of each line
        canvas.drawCircle(w / 2f, topLineY, handleRadius, linePaint);
        canvas.drawCircle(w / 2f, bottomLineY, handleRadius, linePaint);

        // ascent is negative and descent positive, so subtracting half their sum centres the
        // text's glyphs vertically between the lines.
        float textY = (topLineY + bottomLineY) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Locale.US keeps '.' as the decimal point. The label always shows the card width, not the
        // measured distance.
        canvas.drawText(String.format(Locale.US, "%.1f cm", REFERENCE_CM), w / 2f, textY, textPaint);
    }
}
