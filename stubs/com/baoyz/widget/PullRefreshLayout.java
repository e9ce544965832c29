// Stand-in for the pull-to-refresh layout library (not on Maven Central): a frame that keeps its
// refreshing state and draws no indicator.
package com.baoyz.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {
    boolean refreshing;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    /**
     * This only stores the flag; the library's setRefreshing also moves the content and starts or
     * stops its indicator.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
