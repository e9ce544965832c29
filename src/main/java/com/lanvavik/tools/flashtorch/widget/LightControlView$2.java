package com.lanvavik.tools.flashtorch.widget;

import android.view.View;

import com.lanvavik.tools.flashtorch.utils.UiUtils;

/**
 * The timer tip's "Reset": sets the 5-minute timer level (below the tip's level 7), stores it,
 * restarts a running switch-off with it, redraws the control and closes the tip.
 */
public final class LightControlView$2 implements View.OnClickListener {

    final LightControlView view;

    public LightControlView$2(final LightControlView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        this.view.resetTimerLevel();
        UiUtils.dismissDialog(this.view.tipDialog);
    }
}
