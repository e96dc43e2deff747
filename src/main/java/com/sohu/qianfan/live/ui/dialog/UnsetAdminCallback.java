/*
 * Handles the reply of a remove-admin request: code 304 shows a privilege toast, other server
 * codes show nothing, a network error shows a retry toast, and the confirm dialog closes once the
 * request ends.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class UnsetAdminCallback extends ApiRequest.ResultCallback<String> {

    final UnsetAdminConfirmListener listener;

    UnsetAdminCallback(UnsetAdminConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onServerError(int code, String message) {
        if (code == 304) {
            ToastUtils.showShort(listener.dialog.context, "用户拥有特权,操作被禁止");
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(listener.dialog.context, "网络错误,请重试");
    }

    @Override
    public void onFinish() {
        listener.confirmDialog.dismiss();
    }
}
