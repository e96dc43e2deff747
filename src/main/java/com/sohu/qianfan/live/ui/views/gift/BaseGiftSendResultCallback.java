/*
 * Turns the server's reply to a gift purchase into UI effects for the base gift layout. Status 200
 * builds a GiftMessage from the captured amount, gift and current receiver, updates the stored and
 * shown coin balance, posts it as message 34 to the layout's handler and records consumption.
 * Hit-type gifts also start a countdown and record a combo. All of this is skipped when the layout
 * has no handler. Status 104 opens a recharge prompt, while 103 and any other status show a
 * failure toast. An empty or null reply does nothing.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import app.live.controller.LiveShowStatistics;

import org.json.JSONException;
import org.json.JSONObject;

class BaseGiftSendResultCallback extends ApiRequest.StringCallback {

    private final LiveShowBaseGiftLayout layout;
    private final int amount;
    private final GiftBean gift;
    private final long total;

    /**
     * total is only read for the recharge amount on status 104.
     */
    BaseGiftSendResultCallback(LiveShowBaseGiftLayout layout, int amount, GiftBean gift, long total) {
        this.layout = layout;
        this.amount = amount;
        this.gift = gift;
        this.total = total;
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showResShort(layout.context, R.string.give_gift_fail);
    }

    @Override
    public void onRawJson(String json) throws Exception {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (200 == jsonObject.getInt("status")) {
                    //第一次或者连续点击时，像消息队列中添加一条礼物消息
                    if (layout.handler != null) {
                        GiftMessage location = new GiftMessage(null);
                        location.amount = amount;
                        location.giftId = gift.getId();
                        location.giftName = gift.getSubject();
                        location.tUserId = layout.getGiftReceiver().uid;
                        location.tUserName = layout.getGiftReceiver().name;
                        location.isAppHit = GiftShowType.isHit(gift.getsType());
                        location.isAppLuxury = GiftShowType.isLuxury(gift.getsType());
                        location.isAppCombine = GiftShowType.isCombine(gift.getsType());
                        layout.fillGiftMessage(location);

                        // Spent value is the count times the gift's coin price, e.g. 5 gifts at
                        // 100 coins give 500.
                        long giftValue = amount * gift.getCoin();
                        JSONObject message = jsonObject.getJSONObject("message");
                        // A missing message object or orderId throws JSONException here, after
                        // fillGiftMessage but before the balance changes or anything is posted, so
                        // the catch shows the failure toast.
                        long orderId = message.getLong("orderId");
                        // Without a coin field the new balance is worked out locally, e.g. a
                        // stored 1000 minus 500 gives 500.
                        long coin = message.optLong("coin", UserInfoStore.getCoin() - giftValue);
                        UserInfoStore.setCoin(coin);
                        layout.setBalanceText(coin);//余额提示

                        Message msg = layout.handler.obtainMessage();
                        msg.what = 34;
                        msg.obj = location;
                        msg.sendToTarget();

                        LiveShowStatistics.getInstance().statConsumption(orderId + "", giftValue + "");
                        //高频礼物
                        if (GiftShowType.isHit(gift.getsType())) {
                            layout.startCountdown();
                            LiveShowStatistics.getInstance().statCombo(orderId + "", giftValue + "");
                        }
                    }
                } else if (104 == jsonObject.getInt("status")) {
                    int coin = 10;
                    // The suggested recharge is total divided by 100, rounded up, with a floor of
                    // 10: total 1550 gives 16, and total 800 gives 8, which is raised to 10.
                    coin = (int) Math.ceil(total / 100f);
                    coin = coin > 10 ? coin : 10;
                    AppLogger.i("BaseGiftLayout", "coin : " + coin);
                    RechargeActivity.showRechargeConfirmById(layout.context,
                            "room|pay", coin, R.string.send_give_gift_fail);
                } else if (103 == jsonObject.getInt("status")) {
                    ToastUtils.showResShort(layout.context, R.string.auth_give_gift_fail);
                } else {
                    ToastUtils.showResShort(layout.context, R.string.give_gift_fail);
                }
            } catch (JSONException e) {
                AppLogger.d("GiftPanelView", e.toString());
                ToastUtils.showResShort(layout.context, R.string.give_gift_fail);
            }
        }
    }
}
