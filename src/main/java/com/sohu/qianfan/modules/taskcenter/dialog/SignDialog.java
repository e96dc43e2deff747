/*
 * Prompts the user to sign in and shows a tip with a gold amount. The close view dismisses the
 * dialog. The mark view checks phone binding, then calls the check-in API. Success opens
 * SignSuccessDialog with the response and failure shows a toast. This dialog is not dismissed
 * after check-in, in either case.
 */
package com.sohu.qianfan.modules.taskcenter.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.modules.taskcenter.bean.SignBean;

import app.net.ResponseCallback;
import app.taskcenter.TaskCenterApi;
import app.util.ToastUtils;
import task.TaskAction;

public class SignDialog extends BaseDialog implements View.OnClickListener {

    public SignDialog(@NonNull Context context) {
        super(context, R.style.QFBaseDialog);
        // Runs in the constructor, so the content view exists before setTipContent looks up
        // tip_content.
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.dialog_task_center_sign_dialog);
        findViewById(R.id.task_center_dialog_sign_iv_mark).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // The text "200" is shown until a caller supplies another amount.
        setTipContent("200");
    }

    public void setTipContent(String goldNum) {
        // Null or empty input leaves the current tip text unchanged.
        if (TextUtils.isEmpty(goldNum)) {
            return;
        }
        TextView content = findViewById(R.id.tip_content);
        content.setText(String.format("签到即得%s金豆，赶紧点击签到吧", goldNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.task_center_dialog_sign_iv_mark:
                // When this returns true the tap ends here and no check-in request is sent.
                if (TaskAction.ensurePhoneBound(getContext(), "请先绑定手机!")) {
                    break;
                }

                TaskCenterApi.takeCheckin(new ResponseCallback<SignBean>() {
                    @Override
                    public void onSuccess(@NonNull SignBean bean) throws Exception {
                        // The success dialog uses this dialog's context; the sign dialog stays
                        // open beneath it.
                        SignSuccessDialog.showDialog(getContext(), bean);
                    }

                    @Override
                    public void onErrorOrFail() {
                        ToastUtils.showToastDefault("签到失败，请重试");
                    }
                });
                break;
        }
    }
}
