/*
 * Cancels the JsResult when the dialog is cancelled rather than answered by a button, so the
 * page's JavaScript dialog does not stay waiting for an answer.
 */
package com.sohu.qianfan.ui.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

class JsCancelListener implements DialogInterface.OnCancelListener {

    final WebChromeClient dialogHolder;
    final JsResult result;

    JsCancelListener(WebChromeClient dialogHolder, JsResult result) {
        this.dialogHolder = dialogHolder;
        this.result = result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        result.cancel();
    }
}
