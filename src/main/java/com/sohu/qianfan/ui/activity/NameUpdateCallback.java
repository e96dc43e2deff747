/*
 * Handles the reply to a nickname change. On success the result depends on updateType: 2 returns
 * "update_name_result" with RESULT_OK, 1 returns "result" with code 2, and the screen closes in
 * both cases. Server codes 108, 112, 114 and 116 map to specific messages, while other codes and
 * network errors show a generic one.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;

class NameUpdateCallback extends ApiRequest.ResultCallback<String> {

    NameUpdateCallback(final UpdateNameActivity activity, final String name) {
        this.activity = activity;
        this.name = name;
    }

    final UpdateNameActivity activity;

    final String name;

    @Override
    public void onSuccess(String nameValue) {
        Intent data = new Intent();
        // For any other updateType no result is set, so after finish the caller gets Android's
        // default RESULT_CANCELED.
        if (activity.updateType == 2) {
            // The caller receives the name sent in the request, not the server's returned
            // nameValue.
            data.putExtra("update_name_result", name);
            activity.setResult(Activity.RESULT_OK, data);
        } else if (activity.updateType == 1) {
            data.putExtra("result", name);
            activity.setResult(2, data);
        }
        activity.finish();
    }

    @Override
    public void onServerError(int status, String msg) {
        switch (status) {
            case 108:
                activity.showError("昵称已存在");
                break;
            case 112:
                activity.showError("昵称长度太长");
                break;
            case 114:
                activity.showError("包含敏感词");
                break;
            case 116:
                activity.showError("昵称长度太短");
                break;
            default:
                activity.showError("修改昵称失败");
        }
    }

    @Override
    public void onVolleyError(VolleyError e) {
        activity.showError("修改昵称失败");
    }
}
