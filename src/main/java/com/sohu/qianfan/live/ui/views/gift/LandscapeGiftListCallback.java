package com.sohu.qianfan.live.ui.views.gift;

import app.gift.db.GiftFileCache;

import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.net.ApiRequest;

/**
 * Caches a fetched gift list under its tab position, then parses it with Gson into a GiftTypeBean
 * for the landscape panel.
 */
class LandscapeGiftListCallback extends ApiRequest.ResultCallback<String> {

    private final GiftPanelLandscapeView view;
    private final int position;

    LandscapeGiftListCallback(GiftPanelLandscapeView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void onSuccess(String resultData) {
        // 缓存文件
        GiftFileCache.save(resultData, position);
        // 设置礼物数据
        GiftTypeBean data = new Gson().fromJson(resultData, GiftTypeBean.class);
        // Parsing runs after the cache write, so a failing parse still leaves the raw text cached.
        view.setGiftListData(data);
    }
}
