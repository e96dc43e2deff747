package com.sohu.qianfan.phonelive;

/**
 * Leaves fullscreen once the screen has turned back to portrait.
 */
class RestoreOrientationTask implements Runnable {
    final PhoneLiveActivity activity;

    RestoreOrientationTask(PhoneLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setFullScreen(false);
    }
}
