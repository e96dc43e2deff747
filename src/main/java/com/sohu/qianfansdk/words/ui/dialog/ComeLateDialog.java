/*
 * Shows the base result dialog with late-arrival title, tips and button text on the default button
 * background, and can be dismissed by back press or outside tap.
 */
package com.sohu.qianfansdk.words.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import sdk.R;
import com.sohu.qianfansdk.words.SdkManager;

/**
 * 迟到弹窗
 */
public class ComeLateDialog extends BaseResultDialog {
    public ComeLateDialog(@NonNull final Context context) {
        super(context);
        // Switches back on the cancelation that the base constructor turned off.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView titleView) {
        titleView.setText(R.string.qfsdk_words_you_are_late_title);
    }

    @Override
    protected void bindTips(TextView tipsView) {
        tipsView.setText(R.string.qfsdk_words_you_are_late_tips);
    }

    @Override
    protected void bindButton(Button button) {
        button.setText(R.string.qfsdk_words_you_are_late_button);
    }

    @Override
    protected View.OnClickListener createButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the sharing dialogs, the button only closes this dialog and reports event
                // 118001; no share flow starts.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                SdkManager.getInstance().reportEvent(118001, (String) null);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
}
