/*
 * Shows a dialog that cannot be cancelled, whose body is a WebView loading the URL given to the
 * constructor; either of two views closes it by calling dismiss. The constructor stores url before
 * calling initViews, because loadUrl reads it.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.sohu.qianfan.R;

public class LiveAnchorTipDialog extends Dialog implements View.OnClickListener {
    /**
     * Always false, so a back press or an outside tap does not close the dialog.
     */
    public final boolean allowCancel = false;
    public String url;

    public LiveAnchorTipDialog(Context context, String url) {
        super(context, R.style.QFBaseDialog);
        this.url = url;
        initViews();
    }

    public WebView webView;

    public final void initViews() {
        setCancelable(allowCancel);
        setContentView(R.layout.dialog_live_anchor_tip);
        findViewById(R.id.btn_anchor_tip_dialog_ikonw).setOnClickListener(this);
        findViewById(R.id.iv_anchor_tip_dialog_dismiss).setOnClickListener(this);
        webView = findViewById(R.id.iv_anchor_tip_dialog_content);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_anchor_tip_dialog_ikonw:
            case R.id.iv_anchor_tip_dialog_dismiss:
                dismiss();
                break;
        }
    }
}
