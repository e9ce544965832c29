package com.lanvavik.tools.flashtorch.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvavik.tools.flashtorch.AppFlags;
import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.TorchController;
import com.lanvavik.tools.flashtorch.utils.LightUtils;
import com.lanvavik.tools.flashtorch.utils.PrefsHelper;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

/**
 * The app's overlay windows: sightImage, the eye-protection filter over the whole screen, tinted
 * by SightSettingView while it is shown; and floatImage, the floating light button.
 */
public final class FloatWindow {

    public static ImageView sightImage;
    public static ImageView floatImage;

    /**
     * Shows the filter, tinted for progress (0..100) when it is first made: above 50 yellow, below
     * dark, the stronger the farther from 50.
     */
    public static void showSight(final Context context, final int progress) {
        if (sightImage == null) {
            if (!canDraw(context)) {
                return;
            }
            final ImageView image = new ImageView(context.getApplicationContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(progress > 50 ? R.color.transparent_yellow : R.color.transparent_dark);
            image.setImageAlpha(5 * Math.abs(progress - 50));
            final WindowManager.LayoutParams params = params(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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

    /**
     * Shows the floating light button while "sp_key_floating" is on and the time lies in its
     * span (default 19:00 to 06:00), and removes it otherwise.
     */
    public static void refreshFloating(final Context context) {
        final boolean show = PrefsHelper.getBoolean(context, "sp_key_floating", true)
                && LightUtils.inSpan(LightUtils.minuteOfDay(),
                PrefsHelper.getInt(context, "key_start_time_hour", 19) * 60
                        + PrefsHelper.getInt(context, "key_start_time_minute", 0),
                PrefsHelper.getInt(context, "key_end_time_hour", 6) * 60
                        + PrefsHelper.getInt(context, "key_end_time_minute", 0))
                && canDraw(context);
        if (show && floatImage == null) {
            final Context app = context.getApplicationContext();
            final ImageView image = new ImageView(app);
            image.setImageResource(R.drawable.ic_launcher);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    toggleFlash(app);
                }
            });
            final int size = UiUtils.dpToPx(app, 48);
            final WindowManager.LayoutParams params = params(size, 0);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager(app).addView(image, params);
            floatImage = image;
        } else if (!show && floatImage != null) {
            windowManager(context).removeView(floatImage);
            floatImage = null;
        }
    }

    /**
     * The floating button's tap: the flash goes on or off; the main screen syncs with it when it
     * comes back, and its five-minute auto-off is stopped.
     */
    static void toggleFlash(final Context context) {
        final TorchController torch = TorchController.getInstance(context);
        if (torch.state == 0) {
            torch.setState(1, null);
            AppFlags.pendingStateSync = true;
            AppFlags.pendingTurnOff = false;
        } else {
            torch.setState(0, null);
            torch.release();
            AppFlags.pendingTurnOff = true;
            AppFlags.pendingStateSync = false;
        }
        context.sendBroadcast(new Intent("com.lanvavik.touch.action_stop_timeout_count"));
    }

    /**
     * Asks for the overlay permission, with the request code TorchMainActivity.onActivityResult
     * handles, while the filter or the floating button is on and the permission is missing.
     */
    public static void askOverlayPermission(final Activity activity) {
        if (!canDraw(activity) && (PrefsHelper.getBoolean(activity, "sp_key_floating", true)
                || PrefsHelper.getBoolean(activity, "sp_key_sight", false))) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 1000);
        }
    }

    private static boolean canDraw(final Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private static WindowManager.LayoutParams params(final int size, final int flags) {
        return new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | flags,
                PixelFormat.TRANSLUCENT);
    }

    private static WindowManager windowManager(final Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
