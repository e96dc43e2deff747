package com.sohu.qianfan.im.ui.gift;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.live.ui.views.gift.GiftCountListAdapter;
import com.sohu.qianfan.live.ui.views.gift.GiftCountPopupWindow;

/**
 * The gift count choices above the count button, over the room's count popup: a luxury gift
 * offers the presets up to {@link #LUXURY_MAX_COUNT}, any other gift all of them.
 */
class GiftCountPopup extends GiftCountPopupWindow {

    static final int LUXURY_MAX_COUNT = 10;

    GiftCountPopup(Context context, boolean isLuxury) {
        super(context, maxCount(isLuxury));
    }

    private static long maxCount(boolean isLuxury) {
        // 0 sets no limit on the presets.
        return isLuxury ? LUXURY_MAX_COUNT : 0;
    }

    void setListener(GiftCountListAdapter.OnCountSelectedListener listener) {
        setOnCountSelectedListener(listener);
    }

    void show(View anchor, boolean isLuxury) {
        showAtAnchor(anchor, maxCount(isLuxury));
    }
}
