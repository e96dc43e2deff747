// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the camera source: facing, zoom and focus state (no camera is opened here).
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private float zoom = 1f;
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public int getCameraFacing() {
        return facing;
    }

    public void setCameraFacing(int facing) {
        this.facing = facing;
    }

    public void switchCamera() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, zoom);
    }

    /** Focuses on a point given as fractions of the preview's width and height. */
    public void focusAt(float x, float y) {
        focusX = x;
        focusY = y;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
