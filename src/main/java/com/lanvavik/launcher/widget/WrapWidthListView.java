/*
 * Sizes a ListView to its widest row: each attached child is measured with unbounded width, and
 * the list is then measured at exactly that width plus its horizontal padding.
 */
package com.lanvavik.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapWidthListView extends ListView {

    public WrapWidthListView(Context context) {
        super(context);
    }

    public WrapWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only rows already attached count, so with no children the width is just the padding; the
        // height spec passes through unchanged.
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    heightMeasureSpec);
            int w = v.getMeasuredWidth();
            if (w > width) {
                width = w;
            }
        }
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                        width + getPaddingLeft() + getPaddingRight(),
                        MeasureSpec.EXACTLY), heightMeasureSpec);
    }

}
