/*
 * Parses the photo upload reply as JSON. Only when its status is exactly "success" does it forward
 * the returned message, prefixed with a fixed image host, to the dialog as the feedback image
 * address. Any other reply shows a failure toast.
 */
package com.sohu.qianfan.screenshot.view;

import android.text.TextUtils;

import com.android.volley.Response;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;

class FeedbackUploadListener implements Response.Listener<String> {
    final FeedbackDialog dialog;


    FeedbackUploadListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
        String message = "";
        String status = "";
        try {
            org.json.JSONObject j = new org.json.JSONObject(response);
            status = j.optString("status");
            message = j.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "success")) {
            dialog.sendFeedback("http://img.cdn.example/" + message);
        } else {
            ToastUtils.showShort(QianFanContext.getInstance(), "图片上传失败，请重试");
        }
    }
}
