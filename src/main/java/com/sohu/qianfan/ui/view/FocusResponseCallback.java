/*
 * Receives the result of a follow request sent by NewsBanner.followOrder. On success the same
 * button switches its text and listener to details, so a second tap opens details rather than
 * following again. On a network error it shows a retry toast and logs the error, and the button
 * stays unchanged.
 */
package com.sohu.qianfan.ui.view;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.ToastUtils;

class FocusResponseCallback extends ApiRequest.ResultCallback<String> {

    final NewsBanner presenter;
    final TextView focusButton;

    FocusResponseCallback(NewsBanner presenter, TextView focusButton) {
        this.presenter = presenter;
        this.focusButton = focusButton;
    }

    @Override
    public void onSuccess(String s) throws Exception {
        focusButton.setText("详情");
        focusButton.setOnClickListener(presenter.detailClickListener);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(presenter.context, "关注状态出错, 请重试!");
        AppLogger.d("OpenRedEnvelope FocusForActive", "net status != 200 : " + error.toString());
    }
}
