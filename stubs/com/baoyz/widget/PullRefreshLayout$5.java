// Stand-in for the pull-to-refresh library's delayed start of a refresh, which the locker names.
package com.baoyz.widget;

public class PullRefreshLayout$5 implements Runnable {
    private final PullRefreshLayout layout;

    public PullRefreshLayout$5(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.setRefreshing(true);
    }
}
