/*
 * Reports the outcome of the feedback submission with a success or failure toast, and dismisses
 * the dialog that submit had only hidden.
 */
package com.sohu.qianfan.screenshot.view;

import com.android.volley.VolleyError;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class FeedbackRequestCallback extends ApiRequest.StringCallback {

    final FeedbackDialog dialog;

    FeedbackRequestCallback(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String response) {
        ToastUtils.showShort(QianFanContext.getInstance(), "反馈成功！");
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(QianFanContext.getInstance(), "反馈失败，请重试");
    }

    @Override
    public void onFinish() {
        // The base class's finish handling runs before the dialog is dismissed.
        super.onFinish();
        dialog.dismiss();
    }
}
