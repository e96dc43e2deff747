package com.sohu.qianfan.live.ui.views.gift;

import app.gift.db.GiftFileCache;

import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.net.ApiRequest;

/**
 * Caches a fetched gift list response under its tab position, then parses it with Gson into a
 * GiftTypeBean for the portrait panel.
 */
class GiftPanelListCallback extends ApiRequest.ResultCallback<String> {

    private final GiftPanelView view;
    private final int position;

    GiftPanelListCallback(GiftPanelView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void onSuccess(String resultData) throws Exception {
        // 缓存文件
        GiftFileCache.save(resultData, position);
        // 设置礼物数据
        GiftTypeBean data = new Gson().fromJson(resultData, GiftTypeBean.class);
        // Caching runs first, so the raw text is saved even if parsing then throws.
        view.setGiftListData(data);
    }
}
