package com.sohu.qianfan.live.ui.views.gift;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Landscape counterpart for counted gifts: status 200 with a handler builds a GiftMessage, lowers
 * the gift's count, redraws the sent item on the last page and posts message 34. After that,
 * hit-type gifts with some count left start the countdown. Exhausted gifts stay in the list,
 * unlike the portrait panel, which removes them. Other statuses, parse errors and network errors
 * show the failure toast, and an empty reply does nothing.
 */
class GiftSendResultCallback extends ApiRequest.StringCallback {

    private final GiftPanelLandscapeView view;
    private final int amount;
    private final GiftBean gift;
    private final int position;

    GiftSendResultCallback(GiftPanelLandscapeView view, int amount, GiftBean gift, int position) {
        this.view = view;
        this.amount = amount;
        this.gift = gift;
        this.position = position;
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // Any network failure gets the same generic toast as a rejected send.
        ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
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
                        // The count is lowered before the redraw below, e.g. 5 minus 1 shows 4
                        // after notifyItemChanged.
                        gift.num -= amount;

                        if (view.viewPager != null) {//刷新背包礼物数量
                            // The last page is indexed by the tab title count, so pageViews must
                            // hold at least that many entries.
                            View giftList = view.pageViews.get(view.tabTitleResIds.size() - 1);
                            // A non-null page is taken to be a RecyclerView with an adapter, and
                            // only the one item at position is rebound.
                            if (giftList != null) {
                                ((RecyclerView) giftList).getAdapter().notifyItemChanged(position);
                            }
                        }

                        Message msg = view.handler.obtainMessage();
                        msg.what = 34;
                        msg.obj = location;
                        msg.sendToTarget();
                    }
                    // This check sits outside the handler block: with no handler the count is
                    // unchanged, yet a hit gift can still start the countdown.
                    if (gift.num > 0 && GiftShowType.isHit(gift.getsType())) {
                        view.startCountdown();
                    }
                } else {
                    ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
            }
        }
    }
}
