package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The server's answer to entering the room: status 200 keeps the room's data (anchor, room, user),
 * marks the user as in the room and refreshes the counters; otherwise the server's message is shown.
 */
class RoomInfoSuccess implements Response.Listener<String> {

    final ShowActivity activity;

    RoomInfoSuccess(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                JSONObject message = object.optJSONObject("message");
                if (message != null) {
                    activity.liveDataManager.setShowMessage(
                            new Gson().fromJson(message.toString(), ShowMessageBean.class));
                }
                activity.inRoom = true;
                activity.refreshCounters();
            } else {
                String message = object.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(activity, message);
                }
            }
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.connect_error_tip);
        }
    }
}
