/*
 * Shows the no-card prompt. The close control only dismisses, and the share button gets the
 * caller's listener. initViews looks up the share button, so showNoCard must run after the views
 * are built; it attaches the listener, shows the dialog and plays the no-card sound.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

/**
 * 没有福卡时的提示弹框
 */
public class LuckyNoCardDialog extends LuckyBaseDialog {
    private Button shareButton;
    private View.OnClickListener clickListener;

    public LuckyNoCardDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_no_card;
    }

    @Override
    public void initViews(View view) {
        findViewById(R.id.qfsdk_lucky_no_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Kept in a field so showNoCard can attach the listener given to the constructor at the
        // moment the dialog is shown.
        shareButton = (Button) findViewById(R.id.qfsdk_lucky_nocard_share_btn);
    }

    public void showNoCard() {
        shareButton.setOnClickListener(clickListener);
        show();

        playSound(LuckyStats.NO_CARD);
    }
}
