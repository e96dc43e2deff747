package com.sohu.qianfan.ui.fragment;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The user's free fly-screen and broadcast counts: the server answers {"status": 200, "message":
 * {"depot": {...}}}; a VIP broadcast count, when positive, is shown in place of the normal one.
 */
class ShowMoreFreeGiftSuccessListener implements Response.Listener<String> {

    final ShowMoreLayout layout;

    ShowMoreFreeGiftSuccessListener(ShowMoreLayout layout) {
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
            layout.flyFreeCount = depot.optInt("danmuH");
            int vip = depot.optInt("broadCastVip");
            layout.broadcastFreeCount = vip > 0 ? vip : depot.optInt("broadCast");
            layout.refreshAdapter();
        } catch (Exception e) {
            // An unreadable answer leaves the counts as they were.
        }
    }
}
