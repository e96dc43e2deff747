package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of a stock gift send ({"status":200,...}): the held count goes down by what was sent,
 * the hit series goes on from the sequence of the send, and the panel shows the gift as sent.
 */
class FreeGiftSendListener implements Response.Listener<String> {

    private final GiftPanelView view;
    private final int count;
    private final GiftBean gift;
    private final int sequence;

    FreeGiftSendListener(GiftPanelView view, int count, GiftBean gift, int sequence) {
        this.view = view;
        this.count = count;
        this.gift = gift;
        this.sequence = sequence;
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
            view.sendSequence = sequence + 1;
            GiftSendListener.onSent(view, count, gift);
        } catch (Exception e) {
            ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
        }
    }
}
