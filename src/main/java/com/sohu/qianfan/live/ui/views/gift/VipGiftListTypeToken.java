package com.sohu.qianfan.live.ui.views.gift;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GiftBean;

import java.util.List;

/**
 * Captures List<GiftBean> for Gson by subclassing TypeToken; VipGiftListCallback passes its type
 * to fromJson.
 */
class VipGiftListTypeToken extends TypeToken<List<GiftBean>> {

    private final VipGiftListCallback callback;

    VipGiftListTypeToken(VipGiftListCallback callback) {
        this.callback = callback;
    }
}
