package com.sohu.qianfan.ui.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The server's answer to a fly-screen message: on status 200 the input is cleared and a free one used up;
 * otherwise the server's message is shown. The send button, disabled while sending, comes back.
 */
class ShowMoreLevelMessageSuccessListener implements Response.Listener<String> {

    final ShowMoreLayout layout;
    final int level;
    final String msg;

    ShowMoreLevelMessageSuccessListener(ShowMoreLayout layout, int level, String msg) {
        this.layout = layout;
        this.level = level;
        this.msg = msg;
    }

    @Override
    public void onResponse(String response) {
        layout.sendButton.setEnabled(true);
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("status") == 200) {
                layout.inputEdit.setText("");
                if (layout.flyFreeCount > 0) {
                    layout.flyFreeCount--;
                    layout.refreshAdapter();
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
