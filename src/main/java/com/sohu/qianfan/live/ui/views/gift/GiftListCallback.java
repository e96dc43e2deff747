/*
 * On a successful request, saves the raw response to the file cache, parses it with Gson into a
 * GiftBean list and gives that list to the panel.
 */
package com.sohu.qianfan.live.ui.views.gift;

import com.google.gson.Gson;
import com.sohu.qianfan.net.ApiRequest;
import app.gift.db.GiftFileCache;

import java.util.List;

class GiftListCallback extends ApiRequest.StringCallback {
    final VIPGiftPanelView panelView;

    GiftListCallback(VIPGiftPanelView vipgiftpanelview) {
        panelView = vipgiftpanelview;
    }

    @Override
    public void onSuccess(String gifts) {
        GiftFileCache.save(gifts, 3);
        Gson gson = new Gson();
        // The TypeToken subclass keeps the List<GiftBean> element type, which a plain List.class
        // would lose to erasure.
        List giftList = (List) gson.fromJson(gifts, new GiftListCallbackTypeToken(this).getType());
        panelView.setGiftListData(giftList);
    }
}
