package com.sohu.qianfan.music.activity;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

import app.music.data.MusicDao;

/**
 * Reads the stored music list off the main thread, then shows it on the main page.
 */
class MusicListLoader implements Runnable {
    final MusicMainActivity activity;

    MusicListLoader(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<MusicBean> stored = MusicDao.queryAll();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.musicList.clear();
                activity.musicList.addAll(stored);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
