/*
 * Offers to share a claimed shake gift. The constructor fills the text from the bean and hides the
 * two top images when no ShakeFragment is attached. OK opens the app's share panel with the bean's
 * link and content, and either cancel or a share that reports code 200 closes the dialog. Every
 * close goes through the overridden dismiss, which notifies ShakeFragment.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.QFShareUtil;
import com.sohu.qianfan.base.util.share.ShareDialogCallbacks;
import com.sohu.qianfan.base.util.share.ShareDialogInActivity;
import com.sohu.qianfan.live.module.shake.bean.ShakeShareBean;
import com.sohu.qianfan.actionhook.ExposureTracker;

@NBSInstrumented
public class ShakeShareDialog extends Dialog implements View.OnClickListener {

    private ShakeShareBean shareBean;
    private Activity activity;

    public ShakeShareDialog(Activity activity, ShakeShareBean shareBean) {
        super(activity, R.style.QFBaseDialog);
        this.activity = activity;
        this.shareBean = shareBean;
        setContentView(R.layout.dialog_share_shake);
        TextView tvReceive = findViewById(R.id.tv_receive_text);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        tvReceive.setText(shareBean.shareContent);

        // The top images stay visible only while a fragment tagged ShakeFragment.TAG is in the
        // activity's fragment manager; when hidden they are INVISIBLE, so they still take their
        // space.
        if (activity.getFragmentManager().findFragmentByTag(ShakeFragment.TAG) == null) {
            findViewById(R.id.iv_top1).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_top2).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Whatever closes the dialog, whether cancel, a successful share or a caller,
        // ShakeFragment is told after the window is gone.
        super.dismiss();
        ShakeFragment.onDialogDismissed(activity);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The share config gets only the link and the description; its other settings keep
                // their defaults.
                QFShareUtil.ShareConfig shareConfig = new QFShareUtil.ShareConfig();
                shareConfig.shareUrl = shareBean.shareLink;
                shareConfig.shareDes = shareBean.content;
                ShareDialogInActivity animShareDialog = ShareDialogCallbacks.show(activity
                        .getFragmentManager(), shareConfig);
                // show() only commits; running it now creates the panel's dialog read below.
                activity.getFragmentManager().executePendingTransactions();
                // The dialog is read right after the pending transaction runs; a 0.5 dim
                // half-darkens the screen behind the share panel.
                Window window = animShareDialog.getDialog().getWindow();
                if (window != null) {
                    window.setDimAmount(0.5f);
                }
                animShareDialog.setShareListener(new QFShareUtil.ShareCallback() {
                    @Override
                    public void onShare(int shareType, int code, String msg) {
                        // Only code 200 closes this dialog, so other results leave it open for
                        // another try or for cancel.
                        if (code == 200) {
                            dismiss();
                        }
                    }
                });
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
