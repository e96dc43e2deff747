/*
 * Turns raw sensor angles from OrientationEventListener into one of four orientation indexes and
 * reports them to a callback once they have held long enough. Each reading is bucketed into an
 * index; a change of index restarts two timers. Later readings with the same index fire
 * onOrientationChanged2 once after 600 ms and, when autoRotate is set, onRotationSettled with a
 * mapped angle once after 3800 ms. Readings are ignored while system auto-rotate is off.
 * requestEnable and requestDisable add a user lock: a disable forced by the user blocks later
 * non-forced enables until a forced enable clears it.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import app.common.ScreenUtils;

public class OrientationDetector extends OrientationEventListener {

    public interface OrientationCallback {
        void onOrientationChanged2(int index);
        void onRotationSettled(int rotate);
    }

    public static final int INDEX_0 = 0, INDEX_1 = 1, INDEX_2 = 2, INDEX_3 = 3, INDEX_UNKNOWN = -1;

    /**
     * Last index seen, starting at INDEX_0; it is kept when a reading falls in a gap between
     * buckets.
     */
    private int orientation;
    /**
     * Angle last reported to onRotationSettled; starts at 90, the angle for INDEX_0, so
     * reportLastAngle has a value before anything settles.
     */
    private int lastAngle;
    private OrientationCallback callback;
    /**
     * Time of the last index change; reset to 0 once onOrientationChanged2 has fired for it, or by
     * enable.
     */
    private long pendingChangeTime;
    /**
     * Same start time, used for the longer settle delay; reset to 0 once onRotationSettled fires,
     * or by enable.
     */
    private long stableSince;
    private static final long DEBOUNCE_MS = 600;
    private static final long LOCK_DELAY_MS = 3800;
    private Context context;
    //用户手动恢复锁定
    private boolean userLocked;

    private boolean autoRotate = false;

    public OrientationDetector(Context context, int rate, boolean autoRotate) {
        super(context, rate);
        this.context = context;
        orientation = 0;
        lastAngle = 90;
        this.autoRotate = autoRotate;
    }

    public OrientationDetector(Context context) {
        this(context, false);
    }

    public OrientationDetector(Context context, boolean autoRotate) {
        this(context, SensorManager.SENSOR_DELAY_NORMAL, autoRotate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (!ScreenUtils.isAutoRotateOn(context)) {
            return;
        }

        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        // Starting from the current index leaves it unchanged for angles in the gaps between
        // buckets, so a reading of 45 keeps whatever index was active.
        int index = this.orientation;

        if (orientation > 325 || orientation < 35) {
            index = INDEX_0;
        } else if (orientation > 55 && orientation < 125) {
            index = INDEX_3;
        } else if (orientation > 145 && orientation < 215) {
            index = INDEX_2;
        } else if (orientation > 235 && orientation < 305) {
            index = INDEX_1;
        }

        // A new index only arms both timers; nothing is reported until later readings confirm it.
        if (index != this.orientation) {
            this.orientation = index;
            pendingChangeTime = System.currentTimeMillis();
            stableSince = pendingChangeTime;
        } else if (pendingChangeTime > 0 || stableSince > 0) {
            // Returning here leaves the timers armed, so the callbacks fire on the first reading
            // after setCallback once the delays have passed.
            if (callback == null) {
                return;
            }
            // Example: index changes at t=0; a reading at t=400 does nothing, a reading at t=700
            // fires once and clears the timer.
            if (pendingChangeTime > 0 && System.currentTimeMillis() - pendingChangeTime > DEBOUNCE_MS) {
                pendingChangeTime = 0;
                callback.onOrientationChanged2(index);
            }
            if (autoRotate && stableSince > 0
                    && System.currentTimeMillis() - stableSince > LOCK_DELAY_MS) {
                stableSince = 0;
                // INDEX_3, for instance, maps to 180.
                lastAngle = indexToAngle(index);
                callback.onRotationSettled(lastAngle);
            }
        }
    }

    public void reportLastAngle() {
        if (callback != null) {
            callback.onRotationSettled(lastAngle);
        }
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void enable() {
        // With both timers cleared, no callback fires after enabling until the index changes
        // again.
        pendingChangeTime = 0;
        stableSince = 0;
        super.enable();
    }

    public void requestEnable(boolean userForce) {
        if (userForce) {
            userLocked = false;
        } else {
            // A non-forced enable is refused while the user lock is on.
            if (userLocked) {
                return;
            }
        }
        enable();
    }

    /**
     * A non-forced disable leaves userLocked as it was.
     */
    public void requestDisable(boolean userForce) {
        if (userForce) {
            userLocked = true;
        }
        disable();
    }

    @Override
    public void disable() {
        super.disable();
    }

    public void release() {
        // Forced disable sets userLocked, so any later requestEnable(false) does nothing.
        requestDisable(true);
        this.context = null;
    }

    private int indexToAngle(int orientation) {
        switch (orientation) {
            case INDEX_0:
                return 90;
            case INDEX_1:
                return 0;
            case INDEX_2:
                return 270;
            case INDEX_3:
                return 180;
        }
        // Any other index maps to -1.
        return -1;
    }
}
