package com.lanvavik.tools.flashtorch.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvavik.tools.flashtorch.R;

/**
 * The app's overlay windows. sightImage is the eye-protection filter over the whole screen, tinted
 * by SightSettingView while it is shown.
 */
public final class FloatWindow {

    public static ImageView sightImage;

    /**
     * Shows the filter, tinted for progress (0..100) when it is first made: above 50 yellow, below
     * dark, the stronger the farther from 50.
     */
    public static void showSight(final Context context, final int progress) {
        if (sightImage == null) {
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                return;
            }
            final ImageView image = new ImageView(context.getApplicationContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(progress > 50 ? R.color.transparent_yellow : R.color.transparent_dark);
            image.setImageAlpha(5 * Math.abs(progress - 50));
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    overlayType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            windowManager(context).addView(image, params);
            sightImage = image;
        }
        sightImage.setVisibility(View.VISIBLE);
    }

    public static void hideSight(final Context context) {
        if (sightImage != null) {
            sightImage.setVisibility(View.GONE);
        }
    }

    static int overlayType() {
        return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    static WindowManager windowManager(final Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
