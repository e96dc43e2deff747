/*
 * Rule dialog that shows its fixed layout, with a close button that reports an event and then
 * dismisses the dialog.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import com.sohu.qianfansdk.lucky.LuckyManager;
import lucky.R;

public class LuckyMultiCardRuleDialog extends LuckyBaseDialog {

    public LuckyMultiCardRuleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_multi_card_rule_dialog;
    }

    @Override
    public void initViews(View view) {
        // Looks the button up on the dialog itself rather than on the passed view, so the content
        // must already be set on the dialog when initViews runs.
        View btnClose = findViewById(R.id.qfsdk_lucky_multi_card_rule_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The event is reported before dismiss, so it is sent every time the dialog is
                // closed through this button.
                LuckyManager.getInstance().reportEvent(117020, "");
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
