/*
 * Panel with one seek bar that tints the floating sight overlay: values above 50 show a yellow
 * layer and values at or below 50 show a dark one, and opacity grows with the distance from 50.
 * The value is loaded from and saved to preferences as sight_progress, and the overlay is hidden
 * while the user drags and refreshed on release.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.LightUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.floatwindow.FloatWindow;

public final class SightSettingView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private int progress = 70;
    private Context context;

    public SightSettingView(Context context) {
        super(context);
        this.context = context;
        ViewGroup content = (ViewGroup) View.inflate(this.context, R.layout.sightsetting, null);
        seekBar = (SeekBar) content.findViewById(R.id.glass_bar);
        // A stored value replaces the default 70; the listener is attached before setProgress so
        // the initial value can reach onProgressChanged.
        progress = PrefsHelper.getInt(this.context, "sight_progress", progress);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(progress);
        addView(content);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.glass_bar) {
            this.progress = progress;
            if (this.progress > 50) {
                // Alpha grows by 5 per step away from 50: progress 70 gives yellow at 100,
                // progress 30 gives dark at 100, and progress 50 gives dark at 0.
                int alpha = 5 * (this.progress - 50);
                // The tint is applied only while the overlay image exists.
                if (FloatWindow.sightImage != null) {
                    FloatWindow.sightImage.setImageResource(R.color.transparent_yellow);

                    // Below API 16 the older ImageView.setAlpha(int) is used; later versions use
                    // setImageAlpha.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        FloatWindow.sightImage.setAlpha(alpha);
                    } else {
                        FloatWindow.sightImage.setImageAlpha(alpha);
                    }
                }
            } else {
                int alpha = 5 * (50 - this.progress);
                if (FloatWindow.sightImage != null) {
                    FloatWindow.sightImage.setImageResource(R.color.transparent_dark);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        FloatWindow.sightImage.setAlpha(alpha);
                    } else {
                        FloatWindow.sightImage.setImageAlpha(alpha);
                    }

                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The overlay is hidden while the thumb is dragged, and onStopTrackingTouch refreshes it.
        FloatWindow.hideSight(context);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LightUtils.refreshSightState(context);
        // The value is saved only on release, not on every change.
        PrefsHelper.putInt(context, "sight_progress", this.progress);
    }
}
