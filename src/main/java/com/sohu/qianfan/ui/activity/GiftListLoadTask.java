package com.sohu.qianfan.ui.activity;

import android.os.AsyncTask;

import com.sohu.qianfan.bean.GiftBean;

import java.util.List;

/**
 * Brings the gifts of a freshly loaded list into the room's gift table, off the main thread.
 */
class GiftListLoadTask extends AsyncTask<Void, Void, Void> {

    final ShowActivity activity;
    final List<GiftBean> list;

    GiftListLoadTask(ShowActivity activity, List<GiftBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        synchronized (activity.gifPlayBeans) {
            activity.updateGifPlayBeans(activity.gifPlayBeans, list);
        }
        return null;
    }
}
