package com.sohu.qianfan.im.ui.gift;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of the landscape panel's stock gift send ({"status":200,...}): the held count goes down
 * by what was sent, the shown tab redraws it, and the gift shows as sent.
 */
class SendGiftListener implements Response.Listener<String> {

    private final GiftPanelLandscapeView view;
    private final int count;
    private final GiftBean gift;

    SendGiftListener(GiftPanelLandscapeView view, int count, GiftBean gift) {
        this.view = view;
        this.count = count;
        this.gift = gift;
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
            View page = view.pageViews.get(view.viewPager.getCurrentItem());
            if (page instanceof RecyclerView && ((RecyclerView) page).getAdapter() != null) {
                ((RecyclerView) page).getAdapter().notifyDataSetChanged();
            }
            SendGiftWithCoinListener.onSent(view, count, gift);
        } catch (Exception e) {
            ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
        }
    }
}
