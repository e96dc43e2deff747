package com.sohu.qianfan.music.activity;

import android.text.TextUtils;

import com.sohu.qianfan.music.bean.MusicBean;

import java.util.List;

import app.music.data.MusicDao;

/**
 * Marks each search result that is already in the stored list with its stored row, state and
 * files (matched by music id), off the main thread, then redraws the results.
 */
class LocalMusicLoader implements Runnable {
    final MusicSearchActivity activity;

    LocalMusicLoader(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<MusicBean> stored = MusicDao.queryAll();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MusicBean result : activity.resultList) {
                    for (MusicBean local : stored) {
                        if (!TextUtils.isEmpty(result.musicId) && result.musicId.equals(local.musicId)) {
                            result._id = local._id;
                            result.status = local.status;
                            result.progress = local.progress;
                            result.mp3FilePath = local.mp3FilePath;
                            result.lrcFilePath = local.lrcFilePath;
                            break;
                        }
                    }
                }
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
