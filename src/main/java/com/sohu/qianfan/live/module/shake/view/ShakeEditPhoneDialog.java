/*
 * Dialog in which a shake winner types a phone number to claim a prize. The constructor inflates
 * the layout, blocks cancelling and wires both buttons. Confirm validates the number and posts it
 * with the result id; on success it opens a share or success dialog, closes itself and notifies
 * the claim callback, and on failure it shows the result's expiry notice and stays open. Cancel
 * closes it, resumes shaking and may show a reminder toast.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.WinningListAdapter;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.module.shake.bean.ShakeResultBean;
import com.sohu.qianfan.live.module.shake.bean.ShakeShareBean;
import app.net.ResponseCallback;
import app.net.HttpRequest;
import app.util2.PhoneValidator;
import com.sohu.qianfan.actionhook.ExposureTracker;
import app.login2.LoginManager;

import java.util.TreeMap;

/**
 * desc  摇一摇-弹窗-填写手机号码奖弹窗
 * <p>
 * 填写中奖手机号码
 **/

@NBSInstrumented
public class ShakeEditPhoneDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private EditText phoneEdit;
    private ShakeResultBean resultBean;
    private boolean isTip;
    /**
     * Notified after a successful claim; a null value is skipped.
     */
    private WinningListAdapter.ClaimCallback submitListener;

    public ShakeEditPhoneDialog(Activity activity, ShakeResultBean shakeResultBean, boolean isTip,
                                WinningListAdapter.ClaimCallback submitListener) {
        super(activity, R.style.QFBaseDialog);
        this.activity = activity;
        this.resultBean = shakeResultBean;
        this.isTip = isTip;
        this.submitListener = submitListener;
        // The content is set in the constructor, so initViews can find the views right away.
        setContentView(R.layout.dialog_shake_edit_phone);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Outside the shake screen, two of the header images are hidden and the third is shown;
        // GONE also removes their space.
        if (activity.getFragmentManager().findFragmentByTag(ShakeFragment.TAG) == null) {
            findViewById(R.id.iv_top1).setVisibility(View.GONE);
            findViewById(R.id.iv_top2).setVisibility(View.GONE);
            findViewById(R.id.iv_top3).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                ShakeFragment.resumeShake(activity);
                // A fixed reminder is shown here, whereas the address dialog shows the result's
                // expiry notice.
                if (isTip) {
                    ToastUtil.show("奖品已放入背包,请尽快去领取吧");
                }
                break;
            case R.id.btn_ok:
                submitPhone();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void submitPhone() {
        String phone = phoneEdit.getText().toString();
        // An invalid number stops before any request, and the dialog stays open for correction.
        if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        final Dialog loadingDialog = LoginManager.createLoadingDialog(activity);
        TreeMap<String, String> arg = new TreeMap<>();
        arg.put("resultId", String.valueOf(resultBean.resultId));
        arg.put("phone", phone);
        // Uses the same claim endpoint as the address dialog, but sends only the result id and the
        // phone number.
        HttpRequest.post("https://api.example/event/yaoyao/v1/fetch.android", arg).enqueue(new ResponseCallback<ShakeShareBean>() {
            @Override
            public void onSuccess(ShakeShareBean shakeShareBean) throws Exception {
                handleShare(shakeShareBean);
            }

            private void handleShare(final ShakeShareBean shareBean) throws Exception {
                // Only isShare equal to 1 opens the share dialog; any other value shows the
                // success dialog.
                if (shareBean.isShare == 1) {
                    ShakeShareDialog shareDialog = new ShakeShareDialog(activity, shareBean);
                    shareDialog.show();
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ShakeEditPhoneDialog.this.dismiss();
                        }
                    });
                } else {
                    new ShakeSuccessReceiveDialog(activity, shareBean).show();
                }
                // Runs in both branches, so this dialog closes as soon as the follow-up dialog
                // appears.
                ShakeEditPhoneDialog.this.dismiss();
                if (submitListener != null) {
                    submitListener.onClaimed();
                }
            }

            @Override
            public void onErrorOrFail() {
                // On failure the result's expiry notice is shown and the dialog is left open.
                ToastUtil.show(resultBean.expireContent);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that was created before the request.
                loadingDialog.dismiss();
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
