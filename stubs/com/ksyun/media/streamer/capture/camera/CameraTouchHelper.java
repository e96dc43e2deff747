// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): turns touches on the preview into focus (a tap) and zoom (a pinch) on the camera.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

/**
 * Only the zoom and focus values held by CameraCapture change; unlike the SDK helper, no camera
 * hardware is driven.
 */
public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;
    private boolean enableZoom;
    private boolean enableTouchFocus;
    private float pinchStart;
    private float zoomStart;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    public void setEnableZoom(boolean enable) {
        enableZoom = enable;
    }

    public void setEnableTouchFocus(boolean enable) {
        enableTouchFocus = enable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (cameraCapture == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (enableZoom && event.getPointerCount() == 2) {
                    pinchStart = spacing(event);
                    zoomStart = cameraCapture.getZoom();
                }
                return enableZoom;
            case MotionEvent.ACTION_MOVE:
                if (enableZoom && event.getPointerCount() == 2 && pinchStart > 0) {
                    cameraCapture.setZoom(zoomStart * spacing(event) / pinchStart);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (enableTouchFocus && view.getWidth() > 0 && view.getHeight() > 0) {
                    cameraCapture.focusAt(event.getX() / view.getWidth(), event.getY() / view.getHeight());
                    return true;
                }
                return false;
            default:
                return enableZoom || enableTouchFocus;
        }
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
