/*
 * Volley success callback for the user's own gifts. It parses the reply, uses Gson to read the
 * list from its message object, and hands the list to the fragment on the panel's last tab. Any
 * parse error, a status other than 200, a missing message, a null list or a panel without its
 * pager adapter ends the call quietly and leaves that tab as it was.
 */
package com.sohu.qianfan.im.ui;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;

import org.json.JSONObject;

import java.util.List;

import anchor.apply.GiftStoreFragment;

/**
 * Answer of the user's own gifts ({"status":200,"message":{"list":[...]}}): they fill the panel's
 * last tab.
 */
class PersonalGiftListener implements Response.Listener<String> {

    private final GiftPanelView view;

    PersonalGiftListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        List<GiftBean> gifts;
        try {
            JSONObject object = new JSONObject(response);
            JSONObject message = object.optJSONObject("message");
            if (object.optInt("status") != 200 || message == null) {
                return;
            }
            GiftListBean list = new Gson().fromJson(message.toString(), GiftListBean.class);
            gifts = list == null ? null : list.getList();
        } catch (Exception e) {
            return;
        }
        if (gifts == null || view.pagerAdapter == null) {
            return;
        }
        // The last page is index size - 1 of tabTitleIds, so 4 titles give page 3.
        Fragment last = view.pagerAdapter.getItem(view.tabTitleIds.size() - 1);
        // The instanceof check skips the update when that page is not a gift grid.
        if (last instanceof GiftStoreFragment) {
            ((GiftStoreFragment) last).setGifts(gifts);
        }
    }
}
