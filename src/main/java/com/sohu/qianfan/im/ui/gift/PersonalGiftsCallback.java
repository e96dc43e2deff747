/*
 * org.json checks the status and message first, then Gson maps message into a GiftListBean. A
 * parse error, a non-200 status, a missing message or a missing list each end quietly with nothing
 * changed. A list goes to the pager adapter and then to dataFinishListener, each only when set.
 */
package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;

import org.json.JSONObject;

import java.util.List;

/**
 * Answer of the user's own gifts ({"status":200,"message":{"list":[...]}}): they fill the panel's
 * last tab, and the room hears of them.
 */
class PersonalGiftsCallback implements Response.Listener<String> {

    private final GiftPanelLandscapeView view;

    PersonalGiftsCallback(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        List<GiftBean> gifts;
        try {
            JSONObject object = new JSONObject(response);
            JSONObject message = object.optJSONObject("message");
            // Either check failing drops the whole answer.
            if (object.optInt("status") != 200 || message == null) {
                return;
            }
            // message is turned back into text so Gson can map its list field into GiftBean
            // objects.
            GiftListBean list = new Gson().fromJson(message.toString(), GiftListBean.class);
            gifts = list == null ? null : list.getList();
        } catch (Exception e) {
            return;
        }
        // Only a missing list stops here; an empty list still reaches the adapter and the
        // listener.
        if (gifts == null) {
            return;
        }
        // The pager adapter may not exist yet, in which case only the listener hears of the gifts.
        if (view.pagerAdapter != null) {
            view.pagerAdapter.updateGifts(gifts);
        }
        if (view.dataFinishListener != null) {
            view.dataFinishListener.onGiftListLoaded(gifts);
        }
    }
}
