/*
 * Updates controls on each text change. The register button needs at least 6 characters. A
 * non-empty field disables mobileIcon and shows the clear button.
 */
package com.sohu.qianfan.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RegisterTextWatcher implements TextWatcher {

    final RegisterOrCreateActivity activity;

    RegisterTextWatcher(RegisterOrCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, 5 characters keep registerButton disabled and 6 enable it.
        if (s.length() >= 6) {
            activity.registerButton.setEnabled(true);
        } else {
            activity.registerButton.setEnabled(false);
        }
        // Emptying the field hides the clear button with GONE and re-enables mobileIcon.
        if (s.length() > 0) {
            activity.mobileIcon.setEnabled(false);
            activity.clearPwdButton.setVisibility(View.VISIBLE);
        } else {
            activity.mobileIcon.setEnabled(true);
            activity.clearPwdButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
