package com.sohu.qianfan.ui.view;

import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The server's answer to a broadcast: on status 200 the input is cleared and a free one used up;
 * otherwise the server's message is shown. The send button, disabled while sending, comes back.
 */
class PhoneBroadcastSuccessListener implements Response.Listener<String> {

    final PhoneMenuMoreLayout layout;
    final String msg;

    PhoneBroadcastSuccessListener(PhoneMenuMoreLayout layout, String msg) {
        this.layout = layout;
        this.msg = msg;
    }

    @Override
    public void onResponse(String response) {
        layout.sendButton.setEnabled(true);
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                layout.inputEdit.setText("");
                if (layout.broadcastCount > 0) {
                    layout.broadcastCount--;
                    layout.updateCounts();
                }
            } else {
                String message = object.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(layout.activity, message);
                }
            }
        } catch (Exception e) {
            ToastUtils.show(layout.activity, com.sohu.qianfan.R.string.connect_error_tip);
        }
    }
}
