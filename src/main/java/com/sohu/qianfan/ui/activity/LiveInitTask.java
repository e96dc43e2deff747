package com.sohu.qianfan.ui.activity;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.sohu.qianfan.bean.GifPlayBean;

import app.torvelio.GifDatabase;

/**
 * Reads the room's gift table (every gift's play data, type 0 as the replay room reads it) off the
 * main thread; the room's gift animations and hit counts look gifts up in it.
 */
class LiveInitTask extends AsyncTask<Void, Void, SparseArray<GifPlayBean>> {

    final ShowActivity activity;

    LiveInitTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    protected SparseArray<GifPlayBean> doInBackground(Void... voids) {
        return GifDatabase.queryGifPlays(0);
    }

    @Override
    protected void onPostExecute(SparseArray<GifPlayBean> gifPlayBeans) {
        activity.gifPlayBeans = gifPlayBeans;
        activity.liveDataManager.setGifPlayBeans(gifPlayBeans);
    }
}
