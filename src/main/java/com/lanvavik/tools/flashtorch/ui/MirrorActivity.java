/*
 * Shows a full-screen front-camera preview as a mirror and keeps the screen on, behind the same
 * ModuleManager and launch-state checks as the other screens. The SurfaceHolder callbacks control
 * the camera: surfaceCreated opens it, surfaceChanged picks a preview size and starts the preview,
 * and surfaceDestroyed releases it. A broadcast receiver registered in onCreate can also close the
 * screen. releaseCamera clears the field after releasing, so the several release paths can overlap
 * without releasing twice.
 */
package com.lanvavik.tools.flashtorch.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvavik.tools.flashtorch.R;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

public class MirrorActivity extends Activity implements SurfaceHolder.Callback {

    private boolean blocked;
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Releases the camera and closes the screen when the force-close action arrives. Unregistering
     * itself first means onDestroy's later unregister attempt throws, and that exception is
     * swallowed.
     */
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lanvavik.tools.touch.ACTION_NOTIFICATION_FORCE_CLOSE_RULER".equals(intent
                    .getAction())) {
                releaseCamera();
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so failures are ignored.
                try {
                    unregisterReceiver(mCloseReceiver);
                } catch (Exception e) {
                }
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isReady = ModuleManager.isReady(getApplicationContext());
        boolean allowed = ModuleManager.isActivityAllowed(isReady, getClass().getName());

        if (!allowed) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, getClass().getName());

        if (!enabled) {
            blocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        int launchState = CoreUtils.getLaunchState(MirrorActivity.this);
        if (launchState != 0) {
            blocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // Keeps the display awake while the mirror is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must precede setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mirror);

        SurfaceView surfaceView = (SurfaceView)findViewById(R.id.mirror_surface);
        holder = surfaceView.getHolder();
        // From here the surface lifecycle drives camera open, preview start and release.
        holder.addCallback(this);

        // register force close receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvavik.tools.touch.ACTION_NOTIFICATION_FORCE_CLOSE_RULER");
        try {
            registerReceiver(mCloseReceiver, filter);
        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens only when no camera is held, so a recreated surface reuses an open camera.
        if (camera == null) {
            try {
                camera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
                // Rotates the preview 90 degrees, since the activity draws it in portrait.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(this.holder);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.err_open_mirror,
                        Toast.LENGTH_LONG).show();
                // On failure the user sees a toast and the screen closes; releaseCamera handles a
                // camera that may be null or half set up.
                finish();
                releaseCamera();
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            // 选择一个合适的预览尺寸
            float minDiff = 100.0f;
            // The height-to-width ratio is compared with the camera's width-to-height ratio,
            // because camera sizes are landscape while the rotated view is portrait. For example,
            // a 1080x1920 surface gives 1.778, which exactly matches a 1920x1080 size. If there
            // are no sizes, the defaults of h by w are used.
            float ratio = (float) h / (float) w;
            float sw = h;
            float sh = w;
            for (Size size : parameters.getSupportedPreviewSizes()) {
                float sizeRatio = (float) size.width / (float) size.height;
                // Exact float equality stops the search early. Otherwise the size with the closest
                // ratio wins, and minDiff starting at 100 lets the first size win the first
                // comparison.
                if (sizeRatio == ratio) {
                    sw = size.width;
                    sh = size.height;
                    break;
                }
                float diff = Math.abs(sizeRatio - ratio);
                if (diff < minDiff) {
                    sw = size.width;
                    sh = size.height;
                    minDiff = diff;
                }
            }
            parameters.setPreviewSize((int) sw, (int) sh);
            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDestroy() {

        // A blocked instance never registered the receiver or opened the camera, so cleanup is
        // skipped.
        if (blocked) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        releaseCamera();
        try {
            unregisterReceiver(mCloseReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Stops and releases the camera, then nulls the field so later calls do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
