/*
 * Volley error callback for the photo upload. A failure only shows a retry toast; the dialog,
 * already hidden on submit, is not dismissed here.
 */
package com.sohu.qianfan.screenshot.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.ToastUtils;

class UploadErrorListener implements Response.ErrorListener {

    final FeedbackDialog dialog;


    UploadErrorListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showShort(QianFanContext.getInstance(), "图片上传失败，请重试");
    }
}
