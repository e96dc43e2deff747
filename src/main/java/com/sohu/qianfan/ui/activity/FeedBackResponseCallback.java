/*
 * Reports the feedback submit outcome. Success toasts, clears contentEdit and finishes. A server
 * error toasts the server's message, and a network error toasts a fixed message.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class FeedBackResponseCallback extends ApiRequest.ResultCallback<String> {
    final FeedBackActivity activity;

    FeedBackResponseCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        ToastUtils.showShort(activity.context, "反馈成功");
        activity.contentEdit.setText("");
        activity.finish();
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        ToastUtils.showShort(activity.context, errorMsg);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(activity.context, "网络错误");
    }

    @Override
    public void onFinish() {
        // Re-enabling the submit button here lets the user retry after a failed submit.
        activity.submitButton.setEnabled(true);
    }
}
