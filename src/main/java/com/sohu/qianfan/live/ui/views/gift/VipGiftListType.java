package com.sohu.qianfan.live.ui.views.gift;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GiftBean;

import java.util.List;

/**
 * Subclass of Gson's TypeToken that captures List<GiftBean> as its type and holds a VIP landscape
 * panel reference.
 */
class VipGiftListType extends TypeToken<List<GiftBean>> {

    private final VIPGiftPanelLandscapeView view;

    VipGiftListType(VIPGiftPanelLandscapeView view) {
        this.view = view;
    }
}
