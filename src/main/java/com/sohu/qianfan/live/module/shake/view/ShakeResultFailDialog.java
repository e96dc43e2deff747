/*
 * Single-button notice shown after a shake ends. Every way of closing it, whether the button or
 * the back key, goes through the overridden dismiss, which also calls ShakeFragment.resumeShake.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * desc  摇一摇-弹窗-摇动结束后提示Dialog
 *
 */
public class ShakeResultFailDialog extends Dialog {

    private Activity activity;

    public ShakeResultFailDialog(Activity activity) {
        super(activity, R.style.QFBaseDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_shake_result_fail);
        // Outside touches do not close it; the back key still cancels it, and cancelling also goes
        // through dismiss.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Shaking is resumed only after the dialog has closed.
        ShakeFragment.resumeShake(activity);
    }

    private void initViews() {
        findViewById(R.id.btn_ok_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v,this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Records an exposure of type 5 on the window's root view once the dialog is created.
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
