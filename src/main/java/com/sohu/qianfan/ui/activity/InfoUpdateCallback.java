/*
 * Callback for a single profile-field update on MyInfoActivity. It writes the new text into the
 * given TextView only after the server accepts it, so the screen never shows an unsaved value.
 * Server errors show a fixed retry toast, and network errors show a message derived from the
 * Volley error.
 */
package com.sohu.qianfan.ui.activity;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ErrorMessageHelper;
import com.sohu.qianfan.utils.ToastUtils;

class InfoUpdateCallback extends ApiRequest.ResultCallback<String> {

    final MyInfoActivity activity;
    final TextView view;
    final String text;

    InfoUpdateCallback(MyInfoActivity activity, TextView view, String text) {
        this.activity = activity;
        this.view = view;
        this.text = text;
    }

    @Override
    public void onSuccess(String userBean) {
        // The reply body is ignored; the text shown is the one captured when the request was made.
        view.setText(text);
    }

    @Override
    public void onServerError(int key, String message) {
        ToastUtils.showResShort(activity.context, R.string.update_info_fail_please_try_again);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        ToastUtils.showShort(activity.context,
                ErrorMessageHelper.getErrorMessage(volleyError, activity.context));
    }
}
