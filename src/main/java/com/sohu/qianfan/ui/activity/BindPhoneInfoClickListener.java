/*
 * Guards the rebind captcha request: an empty passportView, which BindPhoneInfoCallback fills only
 * after a successful lookup, gives a failure toast instead of calling sendRebindCaptcha.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.sohu.qianfan.utils.ToastUtils;

class BindPhoneInfoClickListener implements View.OnClickListener {
    final BindPhoneInfoActivity activity;

    BindPhoneInfoClickListener(BindPhoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.passportView.getText())) {
            ToastUtils.showShort(activity.context, "操作失败");
        } else {
            activity.sendRebindCaptcha();
        }
    }
}
