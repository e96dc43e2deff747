/*
 * Reports the result of an anchor application submit. Success opens the activity's QQ dialog with
 * the apply-success text, and server code 201 toasts the server's own message. Other server codes
 * show a message dialog, and network errors toast a retry hint. Toasts use the app-wide
 * QianFanContext rather than the activity.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class LiveAnchorApplyCallback extends ApiRequest.ResultCallback<String> {
    final LiveAnchorApplyActivity activity;

    LiveAnchorApplyCallback(LiveAnchorApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s) {
        activity.showQqDialog(R.string.apply_success);
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        if (201 == errorCode) {
            ToastUtils.showShort(QianFanContext.getInstance(), errorMsg);
        } else {
            activity.showMessageDialog(R.string.apply_error, R.string.sure);
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(QianFanContext.getInstance(), "网络错误，请重试");
    }
}
