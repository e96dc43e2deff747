package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The room's live status loaded again after entering: status 200 hands the room's "live" value to
 * replayOnStatus (2 and 3 re-enter the room); an unreadable answer changes nothing.
 */
class LiveStatusSuccess implements Response.Listener<String> {

    final ShowActivity activity;

    LiveStatusSuccess(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                JSONObject message = object.optJSONObject("message");
                JSONObject anchorRoom = message == null ? null : message.optJSONObject("anchorRoom");
                if (anchorRoom != null && !activity.isFinishing()) {
                    activity.replayOnStatus(anchorRoom.optInt("live"));
                }
            }
        } catch (Exception e) {
            // Not JSON: the status stays as it was.
        }
    }
}
