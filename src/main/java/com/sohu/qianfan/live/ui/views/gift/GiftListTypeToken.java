/*
 * Gson TypeToken subclass fixing List<GiftBean>, for VIPGiftPanelView to deserialize gift list
 * JSON with the element type intact.
 */
package com.sohu.qianfan.live.ui.views.gift;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GiftBean;

import java.util.List;

class GiftListTypeToken extends TypeToken<List<GiftBean>> {
    final VIPGiftPanelView panelView;

    GiftListTypeToken(VIPGiftPanelView vipgiftpanelview) {
        panelView = vipgiftpanelview;
    }
}
