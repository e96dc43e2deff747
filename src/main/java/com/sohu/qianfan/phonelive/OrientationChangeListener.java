package com.sohu.qianfan.phonelive;

import com.sohu.qianfan.utils.OrientationDetector;

/**
 * Turns the room with the phone: a settled portrait (0), landscape (1) or reverse landscape (3)
 * reading is applied to the activity.
 */
class OrientationChangeListener implements OrientationDetector.OrientationCallback {
    final PhoneLiveActivity activity;

    OrientationChangeListener(PhoneLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged2(int index) {
        activity.setOrientation(index);
    }

    @Override
    public void onRotationSettled(int rotate) {
    }
}
