/*
 * Reports the result of an add-admin request started from the admin type chooser, mapping server
 * error codes to toasts and closing the chooser once the request ends.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import app.dialog.CommonMessageDialog;

class SetAdminCallback extends ApiRequest.ResultCallback<String> {

    final OperateUserDialog dialog;
    final CommonMessageDialog typeDialog;

    SetAdminCallback(OperateUserDialog dialog, CommonMessageDialog typeDialog) {
        this.dialog = dialog;
        this.typeDialog = typeDialog;
    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onServerError(int code, String message) {
        // Codes 301, 302 and 305 show fixed text; 303 and 304 prefer the server's message and fall
        // back to fixed text when it is empty; 403 and 404 show a network failure; any other code
        // shows nothing.
        switch (code) {
            case 301:
                ToastUtils.showShort(dialog.context, "该用户尚未达到皇嗣,不能设置为白金管理员");
                break;
            case 302:
                ToastUtils.showShort(dialog.context, "最多只能设置3个白金管理员");
                break;
            case 303:
                if (TextUtils.isEmpty(message)) {
                    message = "房间管理员已达到上限";
                }
                ToastUtils.showShort(dialog.context, message);
                break;
            case 304:
                if (TextUtils.isEmpty(message)) {
                    message = "对方已经是你的房间管理员";
                }
                ToastUtils.showShort(dialog.context, message);
                break;
            case 305:
                ToastUtils.showShort(dialog.context, "对方已经是你的白金管理员喔");
                break;
            case 403:
            case 404:
                ToastUtils.showShort(dialog.context, "网络错误,设置管理员失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(dialog.context, "网络错误,请重试");
    }

    @Override
    public void onFinish() {
        // Dismissing here rather than in the click keeps the chooser open until the request ends,
        // whether it succeeded or failed.
        typeDialog.dismiss();
    }
}
