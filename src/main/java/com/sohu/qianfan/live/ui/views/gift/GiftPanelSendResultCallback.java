package com.sohu.qianfan.live.ui.views.gift;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import anchor.apply.GiftStoreFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the reply to sending a counted gift from the portrait panel. Status 200 with a handler
 * builds a GiftMessage, lowers the gift's count, refreshes the last tab and posts message 34. The
 * countdown then starts when some count is left and the gift is hit-type. Any other status, a
 * parse error or a network error shows the failure toast, while an empty reply does nothing.
 */
class GiftPanelSendResultCallback extends ApiRequest.StringCallback {

    private final GiftPanelView view;
    private final int amount;
    private final GiftBean gift;
    private final int position;

    GiftPanelSendResultCallback(GiftPanelView view, int amount, GiftBean gift, int position) {
        this.view = view;
        this.amount = amount;
        this.gift = gift;
        this.position = position;
    }

    @Override
    public void onRawJson(String json) throws Exception {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (200 == jsonObject.getInt("status")) {
                    //第一次或者连续点击时，像消息队列中添加一条礼物消息
                    if (view.handler != null) {
                        GiftMessage location = new GiftMessage(null);
                        location.amount = amount;
                        location.giftId = gift.getId();
                        location.giftName = gift.getSubject();
                        location.tUserId = view.getGiftReceiver().uid;
                        location.tUserName = view.getGiftReceiver().name;
                        location.isAppHit = GiftShowType.isHit(gift.getsType());
                        location.isAppLuxury = GiftShowType.isLuxury(gift.getsType());
                        location.isAppCombine = GiftShowType.isCombine(gift.getsType());
                        view.fillGiftMessage(location);

                        // The local count drops by the amount sent: 3 minus 2 leaves 1, and 3
                        // minus 3 leaves 0, which removes the gift below.
                        gift.num -= amount;

                        if (view.viewPager != null) {//刷新背包礼物数量
                            // Only the last tab's fragment is updated, whichever tab is showing.
                            GiftStoreFragment fragment = (GiftStoreFragment) view.pagerAdapter.getItem(view.tabTitles.size() - 1);
                            // 移除数量用尽的礼物
                            if (gift.num <= 0) {
                                fragment.removeGift(gift.getId());
                            }
                            // Reselects the sent position with true, even after a removal.
                            fragment.selectItem(position, true);
                        }

                        Message msg = view.handler.obtainMessage();
                        msg.what = 34;
                        msg.obj = location;
                        msg.sendToTarget();
                    }
                    // This check sits outside the handler block, so with no handler the count is
                    // never lowered, yet the countdown can still start.
                    if (gift.num > 0 && GiftShowType.isHit(gift.getsType())) {
                        view.startCountdown();
                    }
                } else {
                    ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
                }
            } catch (JSONException e) {
                // Parse failures are printed to standard error before the toast.
                e.printStackTrace();
                ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
    }
}
