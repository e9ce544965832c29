/*
 * Levels flow one way. They are read from the preferences at construction and on refresh, held in
 * sosLevel and timerLevel, changed only by a committed gesture or the tip's Reset, and written
 * straight back. During a gesture, touchRow, touchZone and touchLevel hold the finger's state;
 * shownLevel prefers touchLevel during a bar drag, so the drawing follows the finger before
 * anything is stored. The callback is optional: without it, levels are still stored, but no
 * switch-off or tip is requested and the colours stay white. tipDialog is filled by the host and
 * only closed here.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.lanvavik.tools.flashtorch.dialog.CustomDialog;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

import java.util.Locale;

/**
 * The light control of the main screen: two level bars, the SOS speed on top and the auto-off
 * timer below. Each row is [label | - | segments | +]. A tap or a drag on the segments picks the
 * level under the finger, a tap on "-" or "+" steps it by one; the level is stored and acted on
 * when the finger lifts.
 * <p>
 * The SOS level is only stored: the flash engine reads "key_light_control_sos" and turns it into
 * a Morse unit time with {@link #sosUnitTime(int)}. A timer level is stored and, while the light
 * is on, (re)starts the switch-off through the callback; level 7 and up asks for the timer tip.
 */
public class LightControlView extends View {

    /**
     * Implemented by the screen that hosts the control (TorchMainActivity).
     */
    public interface LightControlCallback {
        /** Switch the light off after delayMs; replaces any earlier request. */
        void scheduleSwitchOff(long delayMs);

        /** Drop a pending switch-off. */
        void cancelSwitchOff();

        /** True while any light (flash, screen or SOS) is on. */
        boolean isTorchOn();

        /** True while the flash is lit or SOS runs; false for the white screen light. */
        boolean isFlashActive();

        /** Show the one-time tip about long timers (the host decides whether it is due). */
        void showTimerTip();
    }

    /**
     * The timer tip's "Ignore": closes the tip and keeps the timer level as it is.
     */
    public static final class TipIgnoreListener implements View.OnClickListener {

        /**
         * Holds the control so the click can reach its tipDialog.
         */
        final LightControlView view;

        public TipIgnoreListener(final LightControlView view) {
            this.view = view;
        }

        @Override
        public final void onClick(final View v) {
            // Only closes the tip; the level that triggered it is already stored and stays.
            UiUtils.dismissDialog(this.view.tipDialog);
        }
    }

    /**
     * The timer tip's "Reset": sets the 5-minute timer level (below the tip's level 7), stores it,
     * restarts a running switch-off with it, redraws the control and closes the tip.
     */
    public static final class TipResetListener implements View.OnClickListener {

        final LightControlView view;

        public TipResetListener(final LightControlView view) {
            this.view = view;
        }

        @Override
        public final void onClick(final View v) {
            // The level is reset before the tip closes, so the stored value is 4 by the time the
            // dialog goes away.
            this.view.resetTimerLevel();
            UiUtils.dismissDialog(this.view.tipDialog);
        }
    }

    /**
     * Keys in the shared settings file, written on every committed change.
     */
    static final String KEY_SOS = "key_light_control_sos";
    static final String KEY_TIMER = "key_light_control_timer";
    /**
     * Level 1 maps to 300 ms per unit.
     */
    static final int DEFAULT_SOS_LEVEL = 1;
    /**
     * Level 7 is 30 minutes and equals TIMER_TIP_LEVEL, so committing the default level itself
     * asks for the tip.
     */
    static final int DEFAULT_TIMER_LEVEL = 7;
    /** From this timer level up the host is asked for the timer tip. */
    public static final int TIMER_TIP_LEVEL = 7;
    /** The level the tip's Reset sets: 5 minutes. */
    static final int TIMER_RESET_LEVEL = 4;

    private static final long MINUTE = 60 * 1000L;

    /**
     * Auto-off delay in ms for each timer level. Level 0 is "never" (no auto-off).
     */
    private static final long[] TIMER_DURATIONS = {
            0L,             // 0: never
            1 * MINUTE,     // 1
            2 * MINUTE,     // 2
            3 * MINUTE,     // 3
            5 * MINUTE,     // 4
            10 * MINUTE,    // 5
            15 * MINUTE,    // 6
            30 * MINUTE,    // 7 (default)
            45 * MINUTE,    // 8
            60 * MINUTE,    // 9
    };

    /**
     * Morse unit time (the length of a dot) in ms for each SOS level; a higher level is faster.
     * Level 1, the default, has the 300 ms the Morse screen plays with.
     */
    private static final long[] SOS_UNIT_TIMES = {
            450L,   // 0: slow
            300L,   // 1 (default)
            200L,   // 2
            150L,   // 3
            100L,   // 4: fast
    };

    /**
     * The top half of the view is the SOS row and the bottom half is the timer row.
     */
    private static final int ROW_SOS = 0;
    private static final int ROW_TIMER = 1;

    /**
     * Horizontal zones from left to right; ZONE_NONE is the label area, which ignores touches.
     */
    private static final int ZONE_NONE = 0;
    private static final int ZONE_MINUS = 1;
    private static final int ZONE_BAR = 2;
    private static final int ZONE_PLUS = 3;

    /** Icon and text colour on the white screen light, as TorchMainActivity tints its icons. */
    private static final int DARK_COLOR = 0xFF262626;
    /** Alpha of the segments above the current level. */
    private static final int DIM_ALPHA = 0x40;

    /**
     * These fields are public and read raw from the preferences, so they may hold out-of-range
     * values; every use in this class clamps them.
     */
    public int sosLevel = DEFAULT_SOS_LEVEL;
    public int timerLevel = DEFAULT_TIMER_LEVEL;
    public CustomDialog tipDialog;

    /**
     * Null until setCallback; until then, commits are only stored and drawn.
     */
    private LightControlCallback callback;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF segmentRect = new RectF();
    /**
     * The pixel gap between segments, taken half from each neighbour's side.
     */
    private final float segmentGap;
    private final float corner;

    /** Row and zone of the finger that is down, ROW/ZONE_NONE when none. */
    private int touchRow = -1;
    private int touchZone = ZONE_NONE;
    /** Level shown for touchRow while the finger drags on its segments. */
    private int touchLevel;

    public LightControlView(Context context) {
        this(context, null);
    }

    public LightControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(UiUtils.dpToPx(context, 13));
        textPaint.setTextAlign(Paint.Align.LEFT);
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeCap(Paint.Cap.ROUND);
        signPaint.setStrokeWidth(UiUtils.dpToPx(context, 2));
        segmentGap = UiUtils.dpToPx(context, 2);
        corner = UiUtils.dpToPx(context, 2);
        setClickable(true);
        // Levels are read here, so the first draw already shows the stored values.
        readLevels();
    }

    /**
     * Morse unit time in ms for an SOS level. Levels outside the table take the nearest end.
     */
    public static long sosUnitTime(int level) {
        // Examples: level 3 gives 150 ms, level 9 clamps to 4 and gives 100 ms, and level -2
        // clamps to 0 and gives 450 ms.
        return SOS_UNIT_TIMES[clamp(level, SOS_UNIT_TIMES.length)];
    }

    /**
     * Auto-off delay in ms for a timer level, 0 for "never". Levels outside the table take the
     * nearest end.
     */
    public static long timerDuration(int level) {
        return TIMER_DURATIONS[clamp(level, TIMER_DURATIONS.length)];
    }

    /**
     * Maps level into 0..count - 1; count must be at least 1 for the result to be a valid index.
     */
    private static int clamp(int level, int count) {
        if (level < 0) {
            return 0;
        }
        if (level >= count) {
            return count - 1;
        }
        return level;
    }

    public void setCallback(LightControlCallback callback) {
        this.callback = callback;
    }

    /**
     * Re-reads both levels from the preferences and redraws.
     */
    public void refresh() {
        readLevels();
        invalidate();
    }

    private void readLevels() {
        // The stored ints are taken as they are; their range is enforced where they are used.
        sosLevel = PrefsHelper.getInt(getContext(), KEY_SOS, DEFAULT_SOS_LEVEL);
        timerLevel = PrefsHelper.getInt(getContext(), KEY_TIMER, DEFAULT_TIMER_LEVEL);
    }

    /**
     * Stores a new SOS level. The engine picks it up from the preference.
     */
    void changeSosLevel(int level) {
        // Clamped before storing, so this path only ever writes 0 to 4.
        sosLevel = clamp(level, SOS_UNIT_TIMES.length);
        PrefsHelper.putInt(getContext(), KEY_SOS, sosLevel);
        invalidate();
    }

    /**
     * Stores a new timer level. While the light is on, the switch-off is (re)started with the
     * level's delay, or cancelled for "never". From level 7 up the host is asked for the tip.
     */
    void changeTimerLevel(int level) {
        timerLevel = clamp(level, TIMER_DURATIONS.length);
        PrefsHelper.putInt(getContext(), KEY_TIMER, timerLevel);
        // Without a callback the level is stored and redrawn, and nothing else happens.
        if (callback != null) {
            // With the light off, the new delay is only stored and nothing is scheduled.
            if (callback.isTorchOn()) {
                // Level 5 gives 600000 ms and schedules the switch-off; level 0 gives 0 and
                // cancels any pending one.
                long delay = timerDuration(timerLevel);
                if (delay > 0) {
                    callback.scheduleSwitchOff(delay);
                } else {
                    callback.cancelSwitchOff();
                }
            }
            // The tip is asked for at levels 7, 8 and 9, whether or not the light is on.
            if (timerLevel >= TIMER_TIP_LEVEL) {
                callback.showTimerTip();
            }
        }
        invalidate();
    }

    /**
     * The tip's Reset: a 5-minute timer, stored and applied, then the levels are read again.
     */
    void resetTimerLevel() {
        changeTimerLevel(TIMER_RESET_LEVEL);
        // refresh re-reads both levels. apply has already updated the in-memory preferences, so
        // the timer reads back as 4.
        refresh();
    }

    private int levelCount(int row) {
        // There are 5 SOS levels and 10 timer levels.
        return row == ROW_SOS ? SOS_UNIT_TIMES.length : TIMER_DURATIONS.length;
    }

    private int storedLevel(int row) {
        return row == ROW_SOS ? sosLevel : timerLevel;
    }

    private int shownLevel(int row) {
        // While a finger drags on this row's segments, the drawing follows the finger rather than
        // the stored level.
        if (row == touchRow && touchZone == ZONE_BAR) {
            return touchLevel;
        }
        return clamp(storedLevel(row), levelCount(row));
    }

    private void commit(int row, int level) {
        if (row == ROW_SOS) {
            changeSosLevel(level);
        } else {
            changeTimerLevel(level);
        }
    }

    // ---- geometry: each row is [label | - | segments | +] ----

    private float rowHeight() {
        return getHeight() / 2f;
    }

    private float labelWidth() {
        return getWidth() * 0.22f;
    }

    private float stepWidth() {
        // The step zones are square where room allows. For a 1000 x 200 view: row height 100, step
        // width min(100, 120) = 100, label 0..220, minus 220..320, bar 320..900, plus 900..1000.
        return Math.min(rowHeight(), getWidth() * 0.12f);
    }

    private float barLeft() {
        return labelWidth() + stepWidth();
    }

    private float barRight() {
        return getWidth() - stepWidth();
    }

    private int rowAt(float y) {
        // A y exactly at half the height belongs to the timer row.
        return y < rowHeight() ? ROW_SOS : ROW_TIMER;
    }

    private int zoneAt(float x) {
        if (x < labelWidth()) {
            return ZONE_NONE;
        }
        if (x < barLeft()) {
            return ZONE_MINUS;
        }
        if (x < barRight()) {
            return ZONE_BAR;
        }
        return ZONE_PLUS;
    }

    /** The segment under x; positions left or right of the bar take the first or last one. */
    private int levelAt(int row, float x) {
        int count = levelCount(row);
        float width = barRight() - barLeft();
        if (width <= 0) {
            // On a bar with no width, the stored level is kept.
            return clamp(storedLevel(row), count);
        }
        // With the 1000-wide example, 10 timer levels and x = 610: (610 - 320) * 10 / 580 = 5, so
        // level 5. x = 900 gives 10, which clamps to 9; a finger dragged left of the bar gives a
        // negative value, which clamps to 0.
        return clamp((int) Math.floor((x - barLeft()) * count / width), count);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or not yet laid out: the event is not consumed.
        if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchRow = rowAt(y);
                touchZone = zoneAt(x);
                if (touchZone == ZONE_NONE) {
                    // A down on the label tracks nothing; returning false here means the rest of
                    // this gesture is not delivered.
                    touchRow = -1;
                    return false;
                }
                if (touchZone == ZONE_BAR) {
                    touchLevel = levelAt(touchRow, x);
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps a scrolling parent from taking over a horizontal drag on the bar.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    invalidate();
                }
                // Consuming the down is what makes MOVE and UP arrive; a down on minus or plus
                // only records the zone.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchZone == ZONE_BAR) {
                    int level = levelAt(touchRow, x);
                    // Redraws only when the finger crosses into another segment.
                    if (level != touchLevel) {
                        touchLevel = level;
                        invalidate();
                    }
                }
                return touchRow >= 0;
            case MotionEvent.ACTION_UP: {
                int row = touchRow;
                int zone = touchZone;
                // Cleared before committing, so the next draw shows the stored level rather than
                // the drag level.
                touchRow = -1;
                touchZone = ZONE_NONE;
                if (row < 0) {
                    return false;
                }
                // A bar gesture commits wherever it ends, even if the finger slid out of the bar,
                // because levelAt clamps the position to the first or last segment.
                if (zone == ZONE_BAR) {
                    // The segment under the lifted finger wins.
                    commit(row, levelAt(row, x));
                } else if (zone == zoneAt(x) && row == rowAt(y)) {
                    // A step counts only when the finger lifts inside the zone it went down in.
                    int step = zone == ZONE_MINUS ? -1 : 1;
                    // Example: timer level 9 plus one clamps to 9. The commit still runs, so the
                    // callback still reschedules the switch-off and asks for the tip.
                    commit(row, clamp(storedLevel(row) + step, levelCount(row)));
                }
                // Every tracked lift reports a click, including a minus or plus lift outside its
                // zone that changes nothing.
                performClick();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without storing anything.
                touchRow = -1;
                touchZone = ZONE_NONE;
                invalidate();
                return true;
            default:
                // Other actions, such as a second finger, stay consumed while a gesture is
                // tracked.
                return touchRow >= 0;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- drawing ----

    /** Dark on the white screen light (lit, but not the flash), white otherwise. */
    private int foregroundColor() {
        // Decided at draw time from the callback, so a change of light shows only on the next
        // redraw.
        if (callback != null && callback.isTorchOn() && !callback.isFlashActive()) {
            return DARK_COLOR;
        }
        return Color.WHITE;
    }

    private static String timerText(int level) {
        long delay = timerDuration(level);
        if (delay <= 0) {
            return "--:--";
        }
        // Shows the minutes with a fixed ":00": level 7 gives "30:00" and level 1 gives "1:00".
        return String.format(Locale.US, "%d:00", delay / MINUTE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int color = foregroundColor();
        textPaint.setColor(color);
        signPaint.setColor(color);
        drawRow(canvas, ROW_SOS, "SOS", color);
        // The timer label also uses shownLevel, so it follows a drag live; the SOS row's label
        // stays "SOS".
        drawRow(canvas, ROW_TIMER, timerText(shownLevel(ROW_TIMER)), color);
    }

    private void drawRow(Canvas canvas, int row, String label, int color) {
        float rowH = rowHeight();
        float centerY = rowH * row + rowH / 2f;

        // label
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The baseline sits half of ascent plus descent below the row's centre, which centres the
        // glyphs vertically on the row.
        canvas.drawText(label, getPaddingLeft() + segmentGap, textY, textPaint);

        // "-" and "+"
        float step = stepWidth();
        // Each arm of the signs reaches 18% of the step width from the zone's centre.
        float half = step * 0.18f;
        float minusX = labelWidth() + step / 2f;
        float plusX = getWidth() - step / 2f;
        canvas.drawLine(minusX - half, centerY, minusX + half, centerY, signPaint);
        canvas.drawLine(plusX - half, centerY, plusX + half, centerY, signPaint);
        canvas.drawLine(plusX, centerY - half, plusX, centerY + half, signPaint);

        // segments: filled up to the level; the timer's "never" (0) fills none
        int count = levelCount(row);
        int level = shownLevel(row);
        float left = barLeft();
        float segW = (barRight() - left) / count;
        // Segments are 30% of the row height and never under 1 px.
        float segH = Math.max(rowH * 0.3f, 1f);
        for (int i = 0; i < count; i++) {
            // Segments up to and including the level are lit: SOS level 3 lights segments 0 to 3
            // of 5, and SOS level 0 lights the first; timer level 0, "never", lights none.
            boolean filled = i <= level && !(row == ROW_TIMER && level == 0);
            barPaint.setColor(color);
            barPaint.setAlpha(filled ? 0xFF : DIM_ALPHA);
            // Half the gap is cut from each side of every segment, leaving a full gap between
            // neighbours.
            segmentRect.set(left + segW * i + segmentGap / 2f, centerY - segH / 2f,
                    left + segW * (i + 1) - segmentGap / 2f, centerY + segH / 2f);
            canvas.drawRoundRect(segmentRect, corner, corner, barPaint);
        }
    }
}
