package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The server's answer to the fan ranking request: nothing in the room reads its data, so status 200 changes nothing;
 * otherwise the server's message is shown.
 */
class RankSuccess implements Response.Listener<String> {

    final ShowActivity activity;

    RankSuccess(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") != 200) {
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
