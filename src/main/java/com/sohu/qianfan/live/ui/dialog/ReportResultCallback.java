/*
 * Shows a toast with the result of a report request: a fixed success string from resources, or the
 * text the server sent with its error.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class ReportResultCallback extends ApiRequest.ResultCallback<String> {
    final LiveShowMoreDialog dialog;

    ReportResultCallback(LiveShowMoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String response) {
        ToastUtils.showResShort(dialog.context, R.string.report_success);
    }

    @Override
    public void onServerError(int errorCode, String errorText) {
        ToastUtils.showShort(dialog.context, errorText);
    }
}
