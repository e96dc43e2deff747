/*
 * Shows a dialog whose only content is a spinner, bound to a host Activity. Building it shows it
 * at once and makes the host window fully transparent. Dismissing it also finishes the host.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

/**
 * 显示一个只含进度条的 loading dialog，关闭时同时结束宿主 Activity。
 */
public class LoginLoadingDialog extends Dialog {

    public Activity activity;

    public LoginLoadingDialog(@NonNull Activity context) {
        super(context, R.style.QFBaseDialog);

        activity = context;
        // activity must be set before this call, because the overridden show() changes the host
        // window.
        show();
        // Back cancels the dialog, which dismisses it and so ends the host; taps outside are
        // ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        ProgressBar progressBar = new ProgressBar(context);
        if (window != null) {
            window.setContentView(progressBar);
        }
    }

    public static LoginLoadingDialog create(Activity context) {

        return new LoginLoadingDialog(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal, including a cancel, closes the host Activity.
        activity.finish();
    }

    @Override
    public void show() {
        super.show();
        // 将宿主 Activity 的窗口设为完全透明
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0f ;
        activity.getWindow().setAttributes(layoutParams);

    }
}
