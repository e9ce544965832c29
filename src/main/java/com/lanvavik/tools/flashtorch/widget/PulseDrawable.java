/*
 * Drawable that animates a pulse: a filled circle grows from minScale to the full half-size of the
 * bounds while it fades, drawn over a fixed circle of radius minScale. draw computes progress from
 * the public startTime and duration, then keeps invalidating itself to draw the next frame while
 * it is visible and repeatCount is not negative. Callers set startTime and repeatCount to start a
 * run.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class PulseDrawable extends Drawable {
    public float minScale = 0.588f;
    public long startTime;
    public int repeatCount;
    public long duration = 1000L;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private int fillColor = Color.MAGENTA;
    private int strokeColor = Color.MAGENTA;
    private float progress;
    private int alpha = 255;                // 背景透明度

    public PulseDrawable(int color) {
        this(color, color);
    }

    private PulseDrawable(int fillColor, int strokeColor) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        // The second paint is created only when the colour has a non-zero alpha byte; the public
        // constructor passes the same colour for both paints.
        if ((strokeColor & 0xff000000) != 0) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(strokeColor);
        } else {
            strokePaint = null;
        }
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        if (strokePaint != null) {
            strokePaint.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (visible) {
            invalidateSelf();
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public void draw(Canvas canvas) {
        final long now = SystemClock.uptimeMillis();
        long elapsed = now - startTime;
        // When a cycle ends, the clock restarts and repeatCount drops by one, so the run ends
        // after the cycle in which it goes below zero.
        if (elapsed > duration) {
            startTime = now;
            repeatCount--;
            elapsed = 0;
        }
        progress = (float) elapsed / duration;
        Rect b = getBounds();
        float width = b.right - b.left;
        float height = b.bottom - b.top;
        final float maxRadius = Math.min(width, height) / 2.0f;
        // No fill is drawn in the first 5% of a cycle; at progress 0.5 with minScale 0.588, the
        // radius is 0.794 of maxRadius and the fill alpha is 0.4 of alpha.
        if (progress > 0.05f) {
            float radius = minScale + (1 - minScale) * progress;
            float fillAlpha = 0.8f * (1 - progress);
            fillPaint.setAlpha((int) (alpha * fillAlpha));
            canvas.drawCircle(b.left + width / 2f, b.top + height / 2f, radius * maxRadius, fillPaint);

        }

        if (strokePaint != null) {
            strokePaint.setAlpha(alpha);
            canvas.drawCircle(b.left + width / 2f, b.top + height / 2.0f, minScale * maxRadius, strokePaint);
        }

        // 决定是否继续
        if (isVisible() && repeatCount >= 0) {
            invalidateSelf();
        } else {
            // Once the drawable is invisible or out of repeats, startTime resets to 0 and no
            // further frame is requested.
            startTime = 0;
            return;
        }
    }
}
