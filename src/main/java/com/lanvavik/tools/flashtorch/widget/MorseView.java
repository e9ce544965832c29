/*
 * Animates one Morse character as a row of rounded shapes, timed against the uptime clock.
 * setMorseString looks up the pattern and calls replay, which stamps startTime and invalidates the
 * view. Each onDraw works out from the elapsed time which symbols are pending, lit or sent, and
 * schedules another frame until the last symbol ends. clear only hides the row, so replay can show
 * the same pattern again.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchController;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

/**
 * Draws the dots and dashes of the character the Morse screen is sending, in one centred row.
 * The symbols start dim and light up in step with the flash: the one being sent in the play
 * colour, the sent ones in white. A dot is one unit, a dash three, with one unit between them;
 * the unit is the engine's TorchController.playDelay. The pattern comes from the engine's table
 * (TorchController.morseOf).
 */
public class MorseView extends View {

    /** Unit used when the engine's playDelay is not set. */
    private static final long DEFAULT_UNIT = 300L;
    /** Alpha of the symbols not sent yet. */
    private static final int PENDING_ALPHA = 0x4D;

    /**
     * The character shown. The screen compares it to decide between setMorseString and replay,
     * and writes it itself after setMorseString.
     */
    public char currentChar;

    /** Dots and dashes of currentChar, "" for a character without a pattern. */
    String pattern = "";
    /** False after clear(): nothing is drawn until the next setMorseString or replay. */
    boolean shown;
    /** Start of the current animation, in SystemClock.uptimeMillis. */
    long startTime;

    /**
     * One Paint serves every symbol, so its colour and alpha are set again for each symbol on each
     * frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each symbol so that onDraw allocates nothing per frame.
     */
    private final RectF rect = new RectF();
    private final int activeColor;
    private final int doneColor;
    /**
     * Caps the symbol height so that a large view does not blow the dots up.
     */
    private final float maxSymbolSize;

    public MorseView(Context context) {
        this(context, null);
    }

    public MorseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activeColor = getResources().getColor(R.color.play_color);
        doneColor = getResources().getColor(R.color.white);
        // 24 dp is converted to pixels once; a symbol is never taller than this.
        maxSymbolSize = UiUtils.dpToPx(context, 24);
    }

    /**
     * Shows the pattern of c and starts its animation. An unknown character (or the space between
     * words) shows nothing.
     */
    public void setMorseString(char c) {
        currentChar = c;
        String p = TorchController.morseOf(c);
        // A null lookup becomes an empty pattern, so pattern is never null, and onDraw treats an
        // empty pattern as nothing to draw.
        pattern = p == null ? "" : p;
        replay();
    }

    /**
     * Plays the animation of the current pattern again from its first symbol.
     */
    public void replay() {
        // Restarting the clock sets every symbol back to pending, because onDraw derives all
        // timing from this stamp rather than from a count of frames.
        startTime = SystemClock.uptimeMillis();
        shown = true;
        invalidate();
    }

    /**
     * Empties the view. The character and its pattern are kept, so replay shows them again.
     */
    public void clear() {
        shown = false;
        invalidate();
    }

    /**
     * Read on every frame, so a changed playDelay changes the pace of an animation that is already
     * running; a zero or negative delay falls back to 300 ms.
     */
    private static long unit() {
        long unit = TorchController.playDelay;
        return unit > 0 ? unit : DEFAULT_UNIT;
    }

    /**
     * Any character other than '-' counts as a one-unit dot.
     */
    private static int symbolUnits(char symbol) {
        return symbol == '-' ? 3 : 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pattern.length();
        // Returning here also posts no further frame, so a hidden, empty or unmeasured view stops
        // animating.
        if (!shown || count == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Width in units: the symbols plus one unit between each two.
        int units = count - 1;
        for (int i = 0; i < count; i++) {
            units += symbolUnits(pattern.charAt(i));
        }
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each symbol is size px tall and size px per unit long. Size is at most 60% of the free
        // height and at most 90% of the free width spread over all units. For example, '.-' is 5
        // units, so 500×100 free px gives min(60, 90) = 60, which maxSymbolSize can still lower.
        float size = Math.min(maxSymbolSize, Math.min(availableH * 0.6f, availableW * 0.9f / units));
        // Padding that exceeds the view gives a non-positive size, and then nothing is drawn.
        if (size <= 0) {
            return;
        }

        // Centres the whole row: half of the leftover width goes before the first symbol.
        float left = getPaddingLeft() + (availableW - size * units) / 2f;
        float top = getPaddingTop() + (availableH - size) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        long unit = unit();
        long symbolStart = 0;
        for (int i = 0; i < count; i++) {
            int length = symbolUnits(pattern.charAt(i));
            // With a 300 ms unit, '.-' lights the dot from 0 to 300 ms and the dash from 600 to
            // 1500 ms.
            long symbolEnd = symbolStart + length * unit;
            if (elapsed < symbolStart) {
                paint.setColor(doneColor);
                // setAlpha has to come after setColor, because setColor also replaces the alpha.
                // That is also why the other two branches get full opacity back.
                paint.setAlpha(PENDING_ALPHA);
            } else if (elapsed < symbolEnd) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(doneColor);
            }
            rect.set(left, top, left + size * length, top + size);
            // A dot is a circle, a dash a bar with round ends.
            canvas.drawRoundRect(rect, size / 2f, size / 2f, paint);
            // Moves on by the symbol's length plus the one-unit gap that was counted in units.
            left += size * (length + 1);
            // The next symbol starts after one unit of silence.
            symbolStart = symbolEnd + unit;
        }

        // Keep animating until the last symbol has been sent.
        if (elapsed < symbolStart - unit) {
            // symbolStart minus one unit is the end of the last symbol, 1500 ms in the '.-'
            // example. The first frame after that shows every symbol in white and requests no
            // further frame.
            postInvalidateOnAnimation();
        }
    }
}
