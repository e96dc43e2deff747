// Stand-in for the SuperD GPUImage camera engine, which no registry serves: a camera source for the filter chain; there is no camera here, so it delivers no frames and a switch always fails.
package com.superd.gpuimage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GPUCamera {

    public interface SwitchCallback {
        void onCameraSwitchResult(boolean result, boolean newState, String msg);
    }

    private final String name;
    private final List<Object> targets = new ArrayList<>();
    private int width;
    private int height;
    private int frameRate;
    private int rotation;

    private GPUCamera(String name) {
        this.name = name;
    }

    public static GPUCamera create(String cameraName, boolean captureToTexture) {
        return new GPUCamera(cameraName);
    }

    public void setup(GPUImageManager manager, Context context) {
    }

    public void addTarget(Object target) {
        targets.add(target);
    }

    public void setCaptureFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public void applyCaptureFormat(int width, int height, int frameRate) {
        setCaptureFormat(width, height, frameRate);
    }

    public int getRotation() {
        return rotation;
    }

    public void setOrientation(int orientation) {
        rotation = orientation;
    }

    public void setSwitchCallback(SwitchCallback callback) {
        if (callback != null) {
            callback.onCameraSwitchResult(false, false, "no camera available");
        }
    }

    public void stop() {
        targets.clear();
    }
}
