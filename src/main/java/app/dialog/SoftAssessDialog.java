/*
 * Asks the user to rate the app: the complain link opens FeedBackActivity, the praise button opens
 * the app's store page, and the close link just closes. The dialog is built once in the
 * constructor by createDialog, which connects all three views to onClick. Every click path ends in
 * dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.ui.activity.FeedBackActivity;

import app.util.ToastUtils;

public class SoftAssessDialog implements View.OnClickListener {
    public Activity activity;

    public SoftAssessDialog(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    public Dialog dialog;

    /**
     * Returns a new, cancelable dialog on each call. createDialog keeps the first one and reuses
     * it.
     */
    public Dialog buildDialog() {
        Dialog d = new BaseDialog(activity, R.style.QFBaseDialog);
        d.setCancelable(true);
        d.setContentView(R.layout.dialog_soft_assess);
        return d;
    }

    public final void createDialog() {
        if (dialog == null) {
            dialog = buildDialog();
            View complainTV = dialog.findViewById(R.id.tv_soft_assess_complain);
            complainTV.setOnClickListener(this);
            View praiseTV = dialog.findViewById(R.id.btn_soft_assess_praise);
            praiseTV.setOnClickListener(this);
            View delayTV = dialog.findViewById(R.id.tv_soft_assess_close);
            delayTV.setOnClickListener(this);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void openMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastDefault("你的手机尚未安装应用市场");
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void show() {
        // Skips showing while the activity is finishing, since a dialog cannot be attached to a
        // window that is going away.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_soft_assess_complain:
                Intent intent = new Intent(activity, FeedBackActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.btn_soft_assess_praise:
                openMarket(activity);
                break;
        }
        dismiss();
    }

}
