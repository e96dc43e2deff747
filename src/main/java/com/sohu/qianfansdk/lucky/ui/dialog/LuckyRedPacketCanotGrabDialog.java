/*
 * Shows a cannot-grab prompt that closes itself after a timeout or when the close icon is tapped.
 * showWithTimeout shows the dialog, replaces any pending dismiss task on contentView, posts a new
 * one and plays the sound. dismiss removes that task before closing.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

/**
 * 无法抢红包的提示弹框
 */
@NBSInstrumented
public class LuckyRedPacketCanotGrabDialog extends LuckyBaseDialog implements View.OnClickListener {
    private Runnable dismissTask;

    public LuckyRedPacketCanotGrabDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews(View view) {
        findViewById(R.id.qfsdk_lucky_dialog_canotgrab_close_iv).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_canot_grab;
    }

    public void showWithTimeout(int timeoutInSeconds) {
        show();

        // A zero or negative timeout falls back to 5 seconds, so the prompt still closes on its
        // own.
        if (timeoutInSeconds <= 0) {
            timeoutInSeconds = 5;
        }

        // Removing the old task means a repeat call while the prompt is visible restarts the
        // countdown, so the earlier timer cannot close the dialog early.
        if (null != dismissTask) {
            contentView.removeCallbacks(dismissTask);
        }
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        contentView.postDelayed(dismissTask, timeoutInSeconds * 1000);

        playSound(LuckyStats.CANNOT_GRAB);
    }

    @Override
    public void dismiss() {
        // Cancels the pending auto-dismiss so a manual close leaves no task queued on the view.
        if (null != dismissTask && null != contentView) {
            contentView.removeCallbacks(dismissTask);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.qfsdk_lucky_dialog_canotgrab_close_iv) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
