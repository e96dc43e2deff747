/*
 * Reads the raw reply of a punishment request and shows the server's message as a toast when the
 * reply reports a status other than 200.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.text.TextUtils;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

class ErrorMessageCallback extends ApiRequest.StringCallback {

    final OperateUserDialog dialog;

    ErrorMessageCallback(OperateUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt gives 0 when status is absent, so such a reply also counts as failed; a body
            // that isn't JSON shows nothing.
            int status = json.optInt("status");
            if (status != 200) {
                String message = json.optString("message");
                if (!TextUtils.isEmpty(message))
                    ToastUtils.showShort(dialog.context, message);
            }
        } catch (Exception e) {
        }
    }

}
