/*
 * AsyncTask that initializes the DeviceInfo singleton off the main thread, using the first
 * Activity passed to execute.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;

import app.runtime.DeviceInfo;

class CacheWarmupTask extends AsyncTask<Activity, Object, Object> {

    CacheWarmupTask(final StartActivity activity) {
        this.activity = activity;
    }

    final StartActivity activity;

    @Override
    protected Object doInBackground(Activity... objects) {
        return initDeviceInfo(objects);
    }

    protected Object initDeviceInfo(Activity... activities) {
        // An empty argument list or a null first element skips initialization; the task returns
        // null in every case.
        if (activities.length != 0 && activities[0] != null) {
            DeviceInfo.getInstance().init(activities[0]);
        }
        return null;
    }
}
