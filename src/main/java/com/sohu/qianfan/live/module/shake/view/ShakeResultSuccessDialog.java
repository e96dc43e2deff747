/*
 * Shows the result of a winning shake (gift image, value text and gift name) and turns the confirm
 * tap into the next step, chosen by resultBean.shakeStatus. Status 0 or a null bean just closes
 * the dialog and notifies ShakeFragment. Status 1 posts the result id to claim the gift and opens
 * a share or receive dialog from the reply. Status 2 opens the phone editor and status 3 the
 * address editor. Outside taps don't close it, and cancelling notifies ShakeFragment and toasts
 * the bean's expiry text.
 */
package com.sohu.qianfan.live.module.shake.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.live.module.shake.bean.ShakeResultBean;
import com.sohu.qianfan.live.module.shake.bean.ShakeShareBean;
import app.net.HttpRequest;
import app.net.ResponseCallback;
import com.sohu.qianfan.actionhook.ExposureTracker;
import app.login2.LoginManager;

import java.util.TreeMap;

public class ShakeResultSuccessDialog extends Dialog {

    private ShakeResultBean resultBean;
    private Activity activity;

    /**
     * The constructor is package-private, so only code in this package builds the dialog; the bean
     * is stored before initViews reads it.
     */
    ShakeResultSuccessDialog(Activity activity, ShakeResultBean shakeBean) {
        super(activity, R.style.QFBaseDialog);
        this.activity = activity;
        this.resultBean = shakeBean;
        setContentView(R.layout.dialog_shake_result_success);
        // Only outside touches are blocked; Back still cancels, which runs the cancel override
        // below.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        ImageView ivIcon = findViewById(R.id.iv_shake_icon);
        TextView tvValue = findViewById(R.id.tv_value);
        TextView tvGoods = findViewById(R.id.tv_goods);
        Button ok = findViewById(R.id.btn_ok_shake);
        // A null bean leaves the layout's default image and texts, and the click handler treats a
        // null bean like status 0.
        if (resultBean != null) {
            Glide.with(activity).load(resultBean.giftImg).into(ivIcon);
            tvValue.setText(resultBean.content);
            tvGoods.setText(resultBean.giftName);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A status outside 0 to 3 matches no branch, so the tap does nothing and the
                // dialog stays open.
                if (resultBean == null || resultBean.shakeStatus == 0) {
                    ShakeFragment.onDialogDismissed(activity);
                    dismiss();
                } else if (resultBean.shakeStatus == 1) {
                    //兑换
                    final Dialog loadingDialog = LoginManager.createLoadingDialog(activity);
                    TreeMap<String, String> map = new TreeMap<>();
                    // The TreeMap keeps the form parameters sorted by key; here it carries only
                    // the result id.
                    map.put("resultId", String.valueOf(resultBean.resultId));
                    HttpRequest.post("http://api.example/event/yaoyao/v1/fetch.android", map).enqueue(new ResponseCallback<ShakeShareBean>() {
                        @Override
                        public void onSuccess(ShakeShareBean bean) throws Exception {
                            // An isShare of 1 picks the share dialog. Any other value shows
                            // ShakeSuccessReceiveDialog, whose own share step needs isShare 1 and
                            // so does not run from this path.
                            if (bean.isShare == 1) {
                                //领取成功，弹出分享豪华版
                                ShakeShareDialog shareDialog = new ShakeShareDialog(activity, bean);
                                shareDialog.show();
                                shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ShakeResultSuccessDialog.this.dismiss();
                                    }
                                });
                            } else {
                                //领取成功，以前的领取成功
                                new ShakeSuccessReceiveDialog(activity, bean).show();
                            }
                            // This dialog is closed only once the claim reply reaches onSuccess;
                            // otherwise it stays open and only the loading dialog goes away.
                            ShakeResultSuccessDialog.this.dismiss();
                        }

                        @Override
                        public void onFinish() {
                            loadingDialog.dismiss();
                        }
                    });
                } else if (resultBean.shakeStatus == 2) {
                    //编辑手机号
                    new ShakeEditPhoneDialog(activity, resultBean, true, null).show();
                    dismiss();
                } else if (resultBean.shakeStatus == 3) {
                    //编辑地址
                    ShakeEditAddressDialog
                            .newInstance(resultBean, true)
                            .show(activity.getFragmentManager(), "ShakeEditAddressDialog");
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void cancel() {
        // Unlike the status-0 tap, this path also toasts the bean's expireContent after notifying
        // ShakeFragment.
        super.cancel();
        ShakeFragment.onDialogDismissed(activity);
        ToastUtil.show(resultBean.expireContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Reports an exposure of the dialog's root view under its class name once the window
            // exists; 5 is passed as given.
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
