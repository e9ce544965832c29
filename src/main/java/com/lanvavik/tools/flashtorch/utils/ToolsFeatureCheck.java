/*
 * Walks every camera the legacy Camera API reports, reusing one CameraInfo, and stops at the first
 * front-facing one; with no cameras the loop never runs and the answer is false.
 */
package com.lanvavik.tools.flashtorch.utils;

import android.hardware.Camera;

/**
 * Which tools the device can offer.
 */
public final class ToolsFeatureCheck {

    /**
     * The mirror needs a front camera.
     */
    public static boolean isMirrorSupported() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
