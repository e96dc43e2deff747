/*
 * Handles the reply to a replay-marking request from ReplayChooseTimeDialog. Success reveals the
 * dialog's success view and keeps the dialog open. Network and server errors show a toast, with a
 * dedicated message for code 409, and then dismiss the dialog.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.view.View;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class ReplayChooseTimeCallback extends ApiRequest.ResultCallback<String> {

    final ReplayChooseTimeDialog dialog;

    ReplayChooseTimeCallback(ReplayChooseTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String result) throws Exception {
        // The dialog stays open, so the user sees the confirmation inside it.
        dialog.successView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(dialog.context, "保存失败");
        dialog.dismiss();
    }

    @Override
    public void onServerError(int errorCode, String message) throws Exception {
        if (errorCode == 409) { // 开播少于2分钟
            ToastUtils.showShort(dialog.context, "开播少于2分钟，不能保存录像");
        } else {
            ToastUtils.showShort(dialog.context, "保存失败");
        }
        // Dismisses for both the 409 message and the generic failure.
        dialog.dismiss();
    }
}
