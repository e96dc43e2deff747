/*
 * Reports a failed log upload with a toast and ends the debug session as failed.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UploadLogErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError t) {
        // Only an exact match of that message selects the size toast. A null error, a null message
        // or any other text gets the generic failure toast.
        if (t != null && TextUtils.equals(t.getMessage(), "file is too big to uplode")) {
            // 文件大小超过设定值
            ToastUtils.showShort(AppLogger.appContext, "日志太大，无法上传");
        } else {
            ToastUtils.showShort(AppLogger.appContext, "上传日志失败");
        }
        AppLogger.getInstance().stopDebugSession(false);
    }
}
