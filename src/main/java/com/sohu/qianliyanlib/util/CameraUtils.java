package com.sohu.qianliyanlib.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera set-up for the recorder: the display orientation of a camera and the preview size and
 * frame rate nearest to what is asked.
 */
public class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The clockwise rotation the preview of the given camera needs on this activity's display
     * (front cameras are mirrored, so their rotation is taken the other way).
     */
    public static int getDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Picks the supported preview size nearest to width x height (either way round) and the
     * supported frame-rate range whose top is nearest to fps without going over it (else the
     * lowest one).
     */
    public static void configureParameters(Camera.Parameters params, int width, int height, int fps) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            int wantLong = Math.max(width, height);
            int wantShort = Math.min(width, height);
            Camera.Size best = null;
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size s : sizes) {
                int l = Math.max(s.width, s.height);
                int sh = Math.min(s.width, s.height);
                long diff = Math.abs(l - wantLong) + Math.abs(sh - wantShort);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = s;
                }
            }
            params.setPreviewSize(best.width, best.height);
        }
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        if (ranges != null && !ranges.isEmpty()) {
            int want = fps * 1000;
            int[] best = null;
            int[] lowest = null;
            for (int[] r : ranges) {
                int top = r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                if (lowest == null || top < lowest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]) {
                    lowest = r;
                }
                if (top <= want && (best == null || top > best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                        || top == best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                        && r[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                    best = r;
                }
            }
            if (best == null) {
                best = lowest;
            }
            params.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
    }
}
