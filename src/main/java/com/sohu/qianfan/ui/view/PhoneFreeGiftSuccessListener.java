package com.sohu.qianfan.ui.view;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The user's free fly-screen and broadcast counts: the server answers {"status": 200, "message":
 * {"depot": {...}}}; a VIP broadcast count, when positive, is shown in place of the normal one.
 */
class PhoneFreeGiftSuccessListener implements Response.Listener<String> {

    final PhoneMenuMoreLayout layout;

    PhoneFreeGiftSuccessListener(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") != 200) {
                return;
            }
            JSONObject message = object.optJSONObject("message");
            JSONObject depot = message == null ? null : message.optJSONObject("depot");
            if (depot == null) {
                return;
            }
            layout.flyCount = depot.optInt("danmuH");
            int vip = depot.optInt("broadCastVip");
            layout.broadcastCount = vip > 0 ? vip : depot.optInt("broadCast");
            layout.updateCounts();
        } catch (Exception e) {
            // An unreadable answer leaves the counts as they were.
        }
    }
}
