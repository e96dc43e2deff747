/*
 * Merges the gift lists of a loaded gift-type bean into the room's shared gift table on a
 * background thread, locking the table so GiftListLoadTask, which locks the same object, cannot
 * update it at the same time.
 */
package com.sohu.qianfan.ui.activity;

import android.os.AsyncTask;

import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.bean.GiftTypeBean;

/**
 * Brings the gifts of all six loaded gift tabs into the room's gift table, off the main thread.
 */
class GiftTypeLoadTask extends AsyncTask<Void, Void, Void> {

    final ShowActivity activity;
    final GiftTypeBean bean;

    GiftTypeLoadTask(ShowActivity activity, GiftTypeBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        GiftListBean[] tabs = {bean.getType1(), bean.getType2(), bean.getType3(), bean.getType4(),
                bean.getType5(), bean.getType6()};
        synchronized (activity.gifPlayBeans) {
            for (GiftListBean tab : tabs) {
                // A tab that came back null is skipped, so no update runs for it.
                if (tab != null) {
                    activity.updateGifPlayBeans(activity.gifPlayBeans, tab.getList());
                }
            }
        }
        return null;
    }
}
