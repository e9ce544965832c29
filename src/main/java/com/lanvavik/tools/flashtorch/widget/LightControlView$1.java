package com.lanvavik.tools.flashtorch.widget;

import android.view.View;

import com.lanvavik.tools.flashtorch.utils.UiUtils;

/**
 * The timer tip's "Ignore": closes the tip and keeps the timer level as it is.
 */
public final class LightControlView$1 implements View.OnClickListener {

    final LightControlView view;

    public LightControlView$1(final LightControlView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        UiUtils.dismissDialog(this.view.tipDialog);
    }
}
