package com.sohu.qianfan.live.fluxbase.manager;

import android.app.Activity;

import com.sohu.qianfan.utils.OrientationDetector;

import app.live2.OrientationManager;

/**
 * The live room's screen state, over OrientationManager: whether the room is shown landscape, the
 * switch between portrait and landscape, and whether the device's rotation may turn the screen.
 * A dialog turns rotation off while it is up (setActive(false)) and back on when it goes
 * (restoreActive).
 */
public class LiveStatusManager {

    private static volatile LiveStatusManager instance;

    private LiveStatusManager() {
    }

    public static LiveStatusManager getInstance() {
        if (instance == null) {
            synchronized (LiveStatusManager.class) {
                if (instance == null) {
                    instance = new LiveStatusManager();
                }
            }
        }
        return instance;
    }

    public boolean isLandscape() {
        return OrientationManager.getInstance().isLandscape();
    }

    /**
     * In landscape, panels open from the side rather than from the bottom.
     */
    public boolean isLeftLayout() {
        return isLandscape();
    }

    /**
     * @param orientation 0 portrait, 1 landscape, 3 reverse landscape
     */
    public void changeOrientation(Activity activity, int orientation) {
        OrientationManager.getInstance().setOrientation(activity, orientation);
    }

    /**
     * Lets the device's rotation turn the screen, or stops it until it is let again.
     */
    public void setRotationEnabled(boolean enabled) {
        OrientationDetector detector = OrientationManager.getInstance().player;
        if (detector == null) {
            return;
        }
        if (enabled) {
            detector.requestEnable(true);
        } else {
            detector.requestDisable(true);
        }
    }

    public void setActive(boolean active) {
        setRotationEnabled(active);
    }

    /**
     * Turns rotation back on, unless the activity is going away.
     */
    public void restoreActive(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            setRotationEnabled(true);
        }
    }

    public void setDialogShowing(boolean active) {
        setActive(active);
    }

    public void resetDialogShowing(Activity activity) {
        restoreActive(activity);
    }
}
