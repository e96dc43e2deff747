/*
 * Treats a log upload as done only when the response parses as JSON with status 200. It then shows
 * a toast and ends the debug session to match.
 */
package com.sohu.qianfan.utils;

import com.android.volley.Response;

final class UploadLogSuccessListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
        boolean isError = false;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            // optInt yields 0 when status is missing or not numeric, so such replies count as
            // failures; text that does not parse lands in the catch.
            int result = jsonObject.optInt("status");
            if (result != 200) {
                isError = true;
            }
        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        }
        // stopDebugSession gets true only on success.
        if (isError) {
            ToastUtils.showShort(AppLogger.appContext, "上传日志失败");
            AppLogger.getInstance().stopDebugSession(false);
        } else {
            ToastUtils.showShort(AppLogger.appContext, "上传日志成功");
            AppLogger.getInstance().stopDebugSession(true);
        }
    }
}
