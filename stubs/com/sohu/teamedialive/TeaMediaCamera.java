package com.sohu.teamedialive;

import android.app.Activity;

/**
 * Stand-in for the live engine's camera: the real one opens the device camera, runs the beauty
 * filter and hands each frame to the native encoder. This one keeps the settings the app makes
 * (facing, flash, filter, mirror, beauty); no camera opens and no frame is encoded.
 */
public class TeaMediaCamera {
    private static TeaMediaCamera instance;

    private Activity activity;
    private boolean frontFacing = true;
    private boolean flashLightOn;
    private boolean filterOn;
    private boolean mirrorMode;
    private boolean defaultMirrorMode;
    private boolean showBeautyFace;
    private boolean useOurBeauty;

    public static synchronized TeaMediaCamera getInstance() {
        if (instance == null) {
            instance = new TeaMediaCamera();
        }
        return instance;
    }

    /** A captured frame for the encoder; there is none here, so the frame is dropped. */
    public static void OnYuvData(byte[] data, int size, long pts) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Switches between the front and the back camera. */
    public void rotateCamera() {
        frontFacing = !frontFacing;
    }

    public void toggleCameraFlashLight() {
        flashLightOn = !flashLightOn;
    }

    public void toggleFilterMode() {
        filterOn = !filterOn;
    }

    public void setMirrorMode(boolean mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public void setDefaultMirrorMode(boolean defaultMirrorMode) {
        this.defaultMirrorMode = defaultMirrorMode;
        this.mirrorMode = defaultMirrorMode;
    }

    public void setShowBeautyFace(boolean showBeautyFace) {
        this.showBeautyFace = showBeautyFace;
        this.filterOn = showBeautyFace;
    }

    public void setUseOurBeauty(boolean useOurBeauty) {
        this.useOurBeauty = useOurBeauty;
    }
}
