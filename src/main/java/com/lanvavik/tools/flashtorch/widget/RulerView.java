/*
 * On-screen ruler that stacks centimetre tiles up the left edge and inch tiles up the right edge,
 * starting from the bottom of the view, with each tile labelled by its count. The calibration
 * pxPerCm is read from shared preferences and sets the pixel height of one centimetre tile. Before
 * onDraw, which reads both bitmaps and clipRect, scaleBitmaps must have run (onFinishInflate calls
 * it when the view is inflated from XML) and onSizeChanged must have set the size and clip.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.ActivityInitializer;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

/**
 * 尺子View
 */
public class RulerView extends View {
    // cm refer bitmap
    private Bitmap cmBitmap;
    /**
     * Status bar height; the strip above it is clipped out and left out of the tile count.
     */
    private int topOffset;
    // inch refer bitmap
    private Bitmap inchBitmap;
    /**
     * Pixels per centimetre, default 150; setPxPerCm only stores it, and the bitmaps change on the
     * next scaleBitmaps call.
     */
    private float pxPerCm = 150;
    private int textSize;
    private int viewHeight;
    private int viewWidth;
    private RectF clipRect;
    private Paint paint = new Paint();

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        textSize = UiUtils.dpToPx(getContext(), 15);
        paint.setTextSize(textSize);
        SharedPreferences spf = getContext().getSharedPreferences("tdefault", Context.MODE_MULTI_PROCESS);
        pxPerCm = spf.getFloat("ruler_px_per_cm", 150);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 图片会超过屏幕进行clip，防止绘制超出屏幕区域
        canvas.save();
        canvas.clipRect(clipRect);
        // 绘制cm
        int len = (viewHeight - topOffset) / cmBitmap.getHeight() + 1;
        // The count covers the visible height plus one partial tile: a height of 1920, an offset
        // of 72 and 150 px tiles give 1848 / 150 + 1 = 13.
        for (int i = 0; i < len; i++) {
            // Tile i spans from i to i+1 cm above the bottom, and label i sits on its lower edge,
            // i cm from the bottom.
            canvas.drawBitmap(cmBitmap, 0, viewHeight - cmBitmap.getHeight() * (i + 1), paint);
            canvas.drawText(String.valueOf(i), 10 + cmBitmap.getWidth(), viewHeight
                    - cmBitmap.getHeight() * i, paint);
        }
        // 绘制in
        for (int i = 0; i < len / 2.54; i++) {
            // One inch spans 2.54 cm, so 13 cm tiles give i < 5.1, which is six inch tiles.
            canvas.drawBitmap(inchBitmap, viewWidth - inchBitmap.getWidth(), viewHeight
                    - inchBitmap.getHeight() * (i + 1), paint);
            canvas.drawText(String.valueOf(i), viewWidth - inchBitmap.getWidth() - textSize - 10,
                    viewHeight - inchBitmap.getHeight() * i, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scaleBitmaps();
    }

    public final void scaleBitmaps() {
        Resources resources = getResources();
        // Both bitmaps are decoded again on each call, so calling this again after setPxPerCm does
        // not stack scalings.
        cmBitmap = BitmapFactory.decodeResource(resources, R.drawable.tools_ruler_cm);
        inchBitmap = BitmapFactory.decodeResource(resources, R.drawable.tools_ruler_inch);
        // 2.54厘米 =  1 inch
        float scale = (float) (2.54 * cmBitmap.getHeight() / inchBitmap.getHeight());
        // The first factor makes one inch tile exactly 2.54 cm tiles tall: a 100 px cm tile and a
        // 200 px inch tile give 1.27, so the inch tile becomes 254 px.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        inchBitmap = Bitmap.createBitmap(inchBitmap, 0, 0, inchBitmap.getWidth(),
                inchBitmap.getHeight(), matrix, true);
        // The second factor is applied to both tiles and makes a cm tile pxPerCm high: at 150
        // px/cm it is 1.5, giving 150 px and 381 px, which keeps the 2.54 ratio.
        scale = pxPerCm / cmBitmap.getHeight();
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        cmBitmap = Bitmap.createBitmap(cmBitmap, 0, 0, cmBitmap.getWidth(), cmBitmap.getHeight(),
                matrix, true);
        inchBitmap = Bitmap.createBitmap(inchBitmap, 0, 0, inchBitmap.getWidth(),
                inchBitmap.getHeight(), matrix, true);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        topOffset = ActivityInitializer.getStatusBarHeight(getContext());
        clipRect = new RectF(0, topOffset, viewWidth, viewHeight);

    }

    public void setPxPerCm(float pxPerCm) {
        this.pxPerCm = pxPerCm;
    }
}
