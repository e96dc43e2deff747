/*
 * Watches RegisterActivity1's phone number field and shows its clear button only while the text is
 * non-empty.
 */
package com.sohu.qianfan.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches RegisterActivity1's phone number field: the clear button shows whenever it is non-empty.
 */
class AccountTextWatcher implements TextWatcher {

    final RegisterActivity1 activity;

    AccountTextWatcher(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit; GONE also frees the button's space. For example, deleting the last
        // digit makes the length 0 and hides it.
        activity.clearAccountView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
