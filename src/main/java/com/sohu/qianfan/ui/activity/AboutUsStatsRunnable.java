/*
 * Runnable that asks AppLogger to upload its log when run, holding a reference to the activity it
 * was created for.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.utils.AppLogger;

class AboutUsStatsRunnable implements Runnable {

    final AboutUsActivity activity;

    AboutUsStatsRunnable(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLogger.uploadLog();
    }
}
