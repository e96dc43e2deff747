package com.sohu.qianfan.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches RegisterActivity2's password field: registering is enabled once it holds 6 or more
 * characters, and the clear button shows whenever it is non-empty.
 */
class PasswordTextWatcher implements TextWatcher {

    final RegisterActivity2 activity;

    PasswordTextWatcher(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.registerButton.setEnabled(s.length() >= 6);
        activity.clearPwdView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
