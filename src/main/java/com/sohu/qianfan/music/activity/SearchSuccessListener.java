package com.sohu.qianfan.music.activity;

import com.android.volley.Response;
import com.sohu.qianfan.music.bean.MusicInfoBean;

/**
 * Shows the songs found; their download state is then read from the stored list.
 */
class SearchSuccessListener implements Response.Listener<MusicInfoBean> {
    final MusicSearchActivity activity;

    SearchSuccessListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(MusicInfoBean response) {
        activity.resultList.clear();
        if (response.getSongs() != null) {
            activity.resultList.addAll(response.getSongs());
        }
        activity.reloadLocalMusic();
    }
}
