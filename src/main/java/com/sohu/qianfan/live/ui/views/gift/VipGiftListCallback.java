package com.sohu.qianfan.live.ui.views.gift;

import app.gift.db.GiftFileCache;

import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

/**
 * Caches the VIP gift response in slot 3, then parses it with Gson as a List<GiftBean> through
 * VipGiftListTypeToken and hands it to the VIP landscape panel.
 */
class VipGiftListCallback extends ApiRequest.StringCallback {

    private final VIPGiftPanelLandscapeView view;

    VipGiftListCallback(VIPGiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(String json) {
        // 缓存文件
        GiftFileCache.save(json, 3);
        // 设置礼物数据
        List<GiftBean> data = new Gson().fromJson(json, new VipGiftListTypeToken(this).getType());
        view.setGiftListData(data);
    }
}
