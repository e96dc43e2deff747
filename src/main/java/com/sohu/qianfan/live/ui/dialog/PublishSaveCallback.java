/*
 * Shows the result of saving a recording as a toast on PublishExitDialog: success, a specific
 * message for error code 409, or a generic failure.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class PublishSaveCallback extends ApiRequest.ResultCallback<String> {

    final PublishExitDialog dialog;

    PublishSaveCallback(PublishExitDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only a toast is shown. The result body is not read and the dialog is left open.
     */
    @Override
    public void onSuccess(String result) throws Exception {
        ToastUtils.showShort(dialog.context, "已保存录像到个人空间");
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(dialog.context, "保存失败");
    }

    @Override
    public void onServerError(int errorCode, String message) throws Exception {
        if (errorCode == 409) { // 开播少于2分钟
            ToastUtils.showShort(dialog.context, "开播少于2分钟，不能保存录像");
        } else {
            ToastUtils.showShort(dialog.context, "保存失败");
        }
    }
}
