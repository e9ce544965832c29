/*
 * Draws a square gauge: a 270° grey track with a colored progress arc, a centered value with a %
 * or ℃ suffix, the unit below it and a title near the bottom. onMeasure sets the geometry that
 * onDraw uses. initPaints sets the progress color from the current progress, so setProgress should
 * be followed by refresh. Progress is clamped to the range 0 to maxProgress, and the arc covers
 * 270 × progress / maxProgress degrees.
 */
package org.galvalor.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import org.galvalor.sdk.R;

public class ArcProgressBar extends View {
    /**
     * Arc radius as a fraction of size, which is twice the view side, so the radius is 0.26 of the
     * side.
     */
    private final float arcRatio       = 0.13f;
    /**
     * 135° is the lower-left, measured clockwise from three o'clock. The 270° sweep ends at 45°,
     * lower-right, which leaves the gap at the bottom.
     */
    private final int   startAngle     = 135;
    private final int   sweepAngle     = 270;
    private final int   backgroundColor;
    private       int   goodColor;
    private       int   badColor;
    private       int   mediumColor;
    private final int   textColor;
    private final int   transparentColor;
    private final float strokeWidth    = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
    private final float titleTextSize  = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 15, getContext().getResources().getDisplayMetrics());
    private final float valueTextSize  = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 20, getContext().getResources().getDisplayMetrics());
    int measuredSize;
    private int size;
    private int centerX;
    private int centerY;
    private int arcInset;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint titlePaint;
    private Paint valuePaint;
    private RectF arcRect;
    private String title             = "无标题";
    private int    progress          = 0;
    private int    progressColor;
    private String unit              = "";
    private int    maxProgress       = 100; // 最大进度
    private float  unitTextWidth;
    private float  titleY;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundColor = Color.parseColor("#434343");
        goodColor = Color.parseColor("#32BE1E");
        badColor = Color.parseColor("#F04F4F");
        mediumColor = Color.parseColor("#FF7900");
        textColor = Color.WHITE;
        transparentColor = Color.TRANSPARENT;


        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        // Fractional attribute values are truncated, so 42.9 becomes 42. Zero or negative progress
        // and max attributes leave the field defaults, 0 and 100.
        int currentProgress = (int) attributes.getFloat(R.styleable.ArcProgressBar_current_progress, 0);
        String chartTitle = attributes.getString(
                R.styleable.ArcProgressBar_chart_title);
        float maxValue = attributes.getFloat(R.styleable.ArcProgressBar_max_progress, 0);
        String unitValue = attributes.getString(R.styleable.ArcProgressBar_progress_unit);

        if (currentProgress > 0) {
            progress = currentProgress;
        }

        if (maxValue > 0) {
            maxProgress = (int) maxValue;
        }

        if (!TextUtils.isEmpty(chartTitle)) {
            title = chartTitle;
        }

        if (!TextUtils.isEmpty(unitValue)) {
            unit = unitValue;
        }

        attributes.recycle();

        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        // The color follows the raw progress, not its share of maxProgress: below 30 good, 30 to
        // 59 medium, 60 and above bad. With maxProgress 200, a value of 50 is therefore medium.
        if (progress < 30) {
            progressColor = goodColor;
        } else if (progress >= 30 && progress < 60) {
            progressColor = mediumColor;
        } else {
            progressColor = badColor;
        }
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);


        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(textColor);
        // Measured once here, so a new unit shows up centered correctly only after initPaints runs
        // again.
        unitTextWidth = titlePaint.measureText(unit);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        measuredSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int defaultSize = 0;
        // An AT_MOST spec sizes the view from defaultSize; the geometry below derives from the
        // measured side, which size holds twice.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            defaultSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());
            measuredSize = defaultSize / 2;
            height = defaultSize / 2;
        }

        /**
         * min(width,height)
         */
        setMeasuredDimension(Math.min(measuredSize, height), Math.min(measuredSize, height));

        // Example with a 400 px side: size 800, arcInset 104, center (200, 200), which is the
        // middle of the view. titleY is about 104 × 0.707 + 200 ≈ 273.5, the height of the arc's
        // lower end.
        size = 2 * Math.min(measuredSize, height);
        arcInset = (int) (size * arcRatio);
        centerX = size / 4;
        centerY = size / 4;
        Log.d("centerX", "" + centerX);
        titleY = (float) (arcInset * Math.sin((float) (Math.PI / 4)) + centerY);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mProgress = progress;
        int firstValue = (int) mProgress;

        canvas.drawColor(transparentColor);

        // The rectangle is built on the first draw from the geometry at that moment, and is then
        // reused.
        if (arcRect == null) {
            arcRect = new RectF(centerX - arcInset, centerY - arcInset, centerX + arcInset,
                    centerY + arcInset);
        }
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, backgroundPaint);
        if (maxProgress > 0) {
            // Example: progress 50 with maxProgress 100 sweeps 135°, half the track. The
            // maxProgress check avoids dividing by zero.
            canvas.drawArc(arcRect, startAngle, sweepAngle * (mProgress / maxProgress), false,
                    progressPaint);
        }
        float textWidth = titlePaint.measureText(title);
        Paint.FontMetrics tfm = titlePaint.getFontMetrics();
        float titleHeight = tfm.descent - tfm.ascent;
        // The title baseline sits one and a half title-line heights below titleY, centered on
        // centerX.
        canvas.drawText(title, centerX - textWidth / 2, ((float) (titleY + titleHeight * 1.5)),
                titlePaint);

        float firstValueHeight =
                valuePaint.getFontMetrics().bottom - valuePaint.getFontMetrics().top;
        String text = "";
        // Any unitType other than 0 or 1 draws the number with no suffix. The field defaults to 0,
        // which gives %.
        if (unitType == 0) {
            text = "%";
        } else if (unitType == 1) {
            text = "℃";
        }
        float firstValueWidth = valuePaint.measureText(String.valueOf(firstValue) + text);
        canvas.drawText(String.valueOf(firstValue) + text,
                centerX - firstValueWidth / 2,
                centerY + (titleHeight / 4), valuePaint);
        // The unit sits under the value, lower by half the value font's height.
        canvas.drawText(unit, centerX - unitTextWidth / 2,
                (titleHeight / 4) + centerY + (firstValueHeight / 2), titlePaint);
    }

    public final ArcProgressBar setProgress(int progress) {
        // Clamps to 0 through maxProgress, so 150 with a max of 100 stores 100. Nothing is redrawn
        // or recolored until refresh.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }
        return this;
    }

    public final ArcProgressBar setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        return this;
    }

    public int unitType;

    /**
     * invalidate only schedules a draw, so on the UI thread the new paints and color are ready
     * before onDraw runs.
     */
    public final void refresh() {
        invalidate();
        initPaints();
    }
}
