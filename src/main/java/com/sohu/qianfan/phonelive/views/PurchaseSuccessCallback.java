/*
 * Reads the server's text answer to a gift bought from the panel and acts on its status, going
 * through LiveGiftPanelView for the context, the balance text, the room handler and the gift
 * receiver. Status 200 is the only branch that changes any state: UserInfoStore's coin balance and
 * the panel's balance text. Every other status, and any reply that cannot be read, ends in a
 * recharge prompt or a toast. The panel's selected gift is never touched here.
 */
package com.sohu.qianfan.phonelive.views;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a gift bought from the phone room's panel. Status 200 keeps the new balance, posts the
 * gift message to the room's handler (message 34) and starts the hit countdown for hit gifts; 104
 * asks to recharge the cost; 103 is the authorization toast; anything else fails.
 */
class PurchaseSuccessCallback implements Response.Listener<String> {

    /**
     * The panel that made the purchase; it supplies the context for toasts, the balance text, the
     * handler and the gift receiver.
     */
    private final LiveGiftPanelView view;
    /**
     * Copied unchanged into the gift message's amount field; nothing else here reads it.
     */
    private final int kind;
    private final GiftBean gift;
    /**
     * The purchase cost in coins: the fallback balance subtracts it, and the recharge prompt takes
     * its yuan from it.
     */
    private final int amount;

    PurchaseSuccessCallback(LiveGiftPanelView view, int kind, GiftBean gift, int amount) {
        this.view = view;
        this.kind = kind;
        this.gift = gift;
        this.amount = amount;
    }

    @Override
    public void onResponse(String json) {
        // A null or empty reply ends here silently, with no toast and no change to the balance.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-integer status throws JSONException, just like malformed JSON, so
            // it ends in the failure toast at the catch.
            int status = jsonObject.getInt("status");
            if (200 == status) {
                JSONObject message = jsonObject.optJSONObject("message");
                // The server's coin value wins; if it is missing, or message is not an object, the
                // stored balance minus the cost is used instead, e.g. 5000 - 300 = 4700.
                long coin = message != null ? message.optLong("coin", UserInfoStore.getCoin() - amount)
                        : UserInfoStore.getCoin() - amount;
                UserInfoStore.setCoin(coin);
                view.setBalanceText((int) coin);
                // Without a handler no gift message goes out, but the balance is still saved and a
                // hit gift still starts the countdown.
                if (view.handler != null) {
                    GiftMessage giftMessage = new GiftMessage(null);
                    giftMessage.type = 4;
                    giftMessage.uid = UserInfoStore.getUserId();
                    giftMessage.userName = UserInfoStore.getNickname();
                    giftMessage.amount = kind;
                    giftMessage.giftId = gift.getId();
                    giftMessage.giftName = gift.getSubject();
                    giftMessage.tUserId = view.getGiftReceiver().receiverId;
                    giftMessage.isAppHit = GiftShowType.isHit(gift.getsType());
                    giftMessage.isAppLuxury = GiftShowType.isLuxury(gift.getsType());
                    giftMessage.isAppCombine = GiftShowType.isCombine(gift.getsType());
                    Message msg = view.handler.obtainMessage();
                    msg.what = 34;
                    msg.obj = giftMessage;
                    msg.sendToTarget();
                }
                if (GiftShowType.isHit(gift.getsType())) {
                    view.startHitCountdown();
                }
            } else if (104 == status) {
                // The recharge asked for is the cost in yuan (100 coins each), at least 10.
                int yuan = Math.max(10, (int) Math.ceil(amount / 100f));
                // For example a cost of 2550 coins asks for 26 yuan (25.5 rounded up), and a cost
                // of 300 coins asks for the minimum of 10.
                RechargeActivity.showRechargeConfirmById(view.getContext(), "room|pay", yuan, R.string.send_give_gift_fail);
            } else if (103 == status) {
                ToastUtils.showResShort(view.getContext(), R.string.auth_give_gift_fail);
            } else {
                ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
            }
        } catch (JSONException e) {
            ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
        }
    }
}
