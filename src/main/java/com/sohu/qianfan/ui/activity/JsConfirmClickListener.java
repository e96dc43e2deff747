/*
 * Dialog-button handler that confirms the pending JavaScript dialog result, so an alert completes
 * and a confirm returns true to the page.
 */
package com.sohu.qianfan.ui.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsConfirmClickListener implements DialogInterface.OnClickListener {

    final WebChromeClient dialogHolder;
    final JsResult result;

    JsConfirmClickListener(WebChromeClient dialogHolder, JsResult result) {
        this.dialogHolder = dialogHolder;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
