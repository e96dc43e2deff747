/*
 * Key listener that consumes every key event on the dialog, back included, so no key can dismiss
 * it.
 */
package com.sohu.qianfan.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;

class JsKeyListener implements DialogInterface.OnKeyListener {

    final WebChromeClient dialogHolder;

    JsKeyListener(WebChromeClient dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
