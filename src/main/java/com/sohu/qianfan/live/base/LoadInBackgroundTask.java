/*
 * Does one-off setup off the main thread: it initializes the medal drawable factory with the
 * activity, then loads gift play entries from the gift database into the activity's room manager.
 */
package com.sohu.qianfan.live.base;

import android.os.AsyncTask;

import com.sohu.qianfan.utils.MedalDrawableFactory;

import app.gift.db.GiftDao;

class LoadInBackgroundTask extends AsyncTask<String, Integer, String> {

    final BaseLiveShowActivity activity;

    LoadInBackgroundTask(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // The result is always null; the work is all side effects.
        return loadInBackground(params);
    }

    protected String loadInBackground(String... params) {

        MedalDrawableFactory.init(activity);
        // roomManager is written from the worker thread here.
        activity.roomManager.setGifPlayBeans(GiftDao.queryGiftPlays(0));
        return null;
    }
}
