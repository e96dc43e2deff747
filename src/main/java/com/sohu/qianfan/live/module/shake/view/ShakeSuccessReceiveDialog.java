/*
 * Tells the user a shake gift was claimed, using the bean's giftFetchContent text, and can be
 * closed only through its OK button. Closing notifies ShakeFragment and, when the bean's isShare
 * is 1, opens the share panel with the bean's link and content.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.util.share.ShareDialogCallbacks;
import com.sohu.qianfan.live.module.shake.bean.ShakeShareBean;
import com.sohu.qianfan.actionhook.ExposureTracker;

public class ShakeSuccessReceiveDialog extends Dialog {

    private ShakeShareBean shareBean;
    private Activity activity;

    public ShakeSuccessReceiveDialog(Activity activity, ShakeShareBean shakeBean) {
        super(activity, R.style.QFBaseDialog);
        this.activity = activity;
        this.shareBean = shakeBean;
        setContentView(R.layout.dialog_shake_receive);
        // Back and outside touches are both ignored, so the user closes it through the OK button
        // and the dismiss override below runs its follow-up steps.
        setCancelable(false);
        findViewById(R.id.btn_ok_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        TextView tvReceive = findViewById(R.id.tv_receive_text);
        tvReceive.setText(shareBean.giftFetchContent);

        // As in the share dialog, the top images are hidden when no fragment tagged
        // ShakeFragment.TAG is attached.
        if (activity.getFragmentManager().findFragmentByTag(ShakeFragment.TAG) == null) {
            findViewById(R.id.iv_top1).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_top2).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ShakeFragment.onDialogDismissed(activity);
        // The share panel opens after this dialog has closed, set up with only the link and the
        // description.
        if (shareBean.isShare == 1) {
            QFShareUtil.ShareConfig shareConfig = new QFShareUtil.ShareConfig();
            shareConfig.shareUrl = shareBean.shareLink;
            shareConfig.shareDes = shareBean.content;
            ShareDialogCallbacks.show(activity
                    .getFragmentManager(), shareConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
