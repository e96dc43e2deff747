/*
 * Shows a bare progress spinner over a host Activity, makes that Activity's window fully
 * transparent, and finishes the Activity when the dialog is dismissed.
 */
package com.sohu.qianfan.module.login.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import base.R;

public class LoginLoadingDialog extends Dialog {
    private Activity activity;

    /**
     * The returned dialog is already showing, because the constructor calls show.
     */
    public static LoginLoadingDialog create(Activity activity){
        LoginLoadingDialog dialog=new LoginLoadingDialog(activity);
        return dialog;
    }

    private LoginLoadingDialog(@NonNull Activity context){
        super(context,R.style.QFBaseDialog);
        // Must be set before show, because the overridden show reads this Activity's window.
        activity=context;
        show();
        // The back key can cancel the dialog, which dismisses it and so finishes the Activity;
        // touches outside do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window= getWindow();
        ProgressBar progressBar=new ProgressBar(context);
        if(window!=null){
            // Content is set on the window after show, so the progress bar is the whole dialog.
            window.setContentView(progressBar);
        }


    }


    @Override public void show() {
        super.show();
        // Alpha applies to the host Activity's window, not to this dialog.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0f; //透明度，0为完全透明，1为完全不透明
        activity.getWindow().setAttributes(lp);
    }

    @Override public void dismiss() {
        super.dismiss();
        // Closing the dialog, by any path, also ends the host Activity.
        activity.finish();
    }
}
