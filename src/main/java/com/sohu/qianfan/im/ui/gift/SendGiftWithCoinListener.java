package com.sohu.qianfan.im.ui.gift;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import org.json.JSONObject;

/**
 * Answer of the landscape panel's coin gift send. Status 200: the balance goes down by the total
 * value (the panel shows the stored balance) and the gift shows as sent. 104: too few coins, the
 * recharge tip. 103: the sender must be verified first. Anything else: the failure toast.
 */
class SendGiftWithCoinListener implements Response.Listener<String> {

    static final int MSG_GIFT_SENT = 34;

    private final GiftPanelLandscapeView view;
    private final int count;
    private final GiftBean gift;
    private final int totalValue;

    SendGiftWithCoinListener(GiftPanelLandscapeView view, int count, GiftBean gift, int totalValue) {
        this.view = view;
        this.count = count;
        this.gift = gift;
        this.totalValue = totalValue;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int status = object.optInt("status");
            if (status == 200) {
                UserInfoStore.setCoin(Math.max(0, UserInfoStore.getCoin() - totalValue));
                onSent(view, count, gift);
            } else if (status == 104) {
                view.showSendError(view.activity, status);
            } else if (status == 103) {
                ToastUtils.showResShort(view.getContext(), R.string.auth_give_gift_fail);
            } else {
                ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
            }
        } catch (Exception e) {
            ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
        }
    }

    /**
     * What a successful send does on the landscape panel, for the coin and the stock gift answers
     * alike: a gift message (what = 34) goes to the room's handler, and a hit gift starts the hit
     * countdown.
     */
    static void onSent(GiftPanelLandscapeView view, int count, GiftBean gift) {
        Handler handler = view.handler;
        if (handler != null) {
            GiftMessage message = new GiftMessage(null);
            message.amount = count;
            message.giftId = gift.getId();
            message.giftName = gift.getSubject();
            message.tUserId = view.getGiftReceiver().uid;
            message.tUserName = view.getGiftReceiver().name;
            message.roomId = view.roomId;
            message.isAppHit = GiftShowType.isHit(gift.getsType());
            message.isAppLuxury = GiftShowType.isLuxury(gift.getsType());
            message.isAppCombine = GiftShowType.isCombine(gift.getsType());
            view.fillGiftMessage(message, view.activity);
            Message msg = handler.obtainMessage(MSG_GIFT_SENT, message);
            msg.sendToTarget();
        }
        if (GiftShowType.isHit(gift.getsType())) {
            view.showCountdown();
        }
    }
}
