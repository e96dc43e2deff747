/*
 * Dialog-button handler that cancels the pending JavaScript dialog result, so the page sees the
 * dialog as dismissed (false for a confirm).
 */
package com.sohu.qianfan.ui.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsCancelClickListener implements DialogInterface.OnClickListener {

    final WebChromeClient dialogHolder;
    final JsResult result;

    JsCancelClickListener(WebChromeClient dialogHolder, JsResult result) {
        this.dialogHolder = dialogHolder;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
