package com.sohu.qianfan.view;

import android.view.View;

/**
 * A tap on the code draws a new one.
 */
class ClickListener implements View.OnClickListener {

    final VerificationCodeView codeView;

    ClickListener(VerificationCodeView codeView) {
        this.codeView = codeView;
    }

    @Override
    public void onClick(View v) {
        codeView.verificationText = codeView.generateCode();
        codeView.invalidate();
    }
}
