package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.sohu.qianfan.utils.UserInfoStore;

import org.json.JSONObject;

/**
 * Answer of the signed-in user's info ({"status":200,"message":{"coin":..}}): the coin balance is
 * stored, and the panel's balance follows through its preference listener.
 */
class MainHandler implements Response.Listener<String> {

    private final GiftPanelView view;

    MainHandler(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") != 200) {
                return;
            }
            JSONObject message = object.optJSONObject("message");
            if (message != null && message.has("coin")) {
                UserInfoStore.setCoin(message.optLong("coin"));
            }
        } catch (Exception e) {
            // An unreadable answer leaves the balance as it was.
        }
    }
}
