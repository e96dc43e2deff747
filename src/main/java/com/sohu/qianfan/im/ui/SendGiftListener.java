package com.sohu.qianfan.im.ui;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of a stock gift send ({"status":200,...}): the held count goes down by what was sent,
 * the pending hit count goes on from the one of the send, and the gift shows as sent.
 */
class SendGiftListener implements Response.Listener<String> {

    private final GiftPanelView view;
    private final int count;
    private final GiftBean gift;
    private final int pendingCount;

    SendGiftListener(GiftPanelView view, int count, GiftBean gift, int pendingCount) {
        this.view = view;
        this.count = count;
        this.gift = gift;
        this.pendingCount = pendingCount;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") != 200) {
                ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
                return;
            }
            gift.num -= count;
            view.pendingGiftCount = pendingCount + 1;
            BuyGiftListener.onSent(view, count, gift);
        } catch (Exception e) {
            ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
        }
    }
}
