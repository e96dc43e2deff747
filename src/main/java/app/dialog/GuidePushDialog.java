/*
 * Wraps a non-cancelable dialog that prompts the user to turn on push notifications. The dialog is
 * built lazily, once, by createDialog, which show calls. Its close icon and its settings button
 * both go through onClick, which dismisses it; the settings button first opens the system
 * notification settings through PushUtils.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;

import com.sohu.qianfan.push.PushUtils;

public class GuidePushDialog implements View.OnClickListener {
    public Context context;
    public Dialog dialog;
    public GuidePushDialog(Context context) {
        this.context = context;
    }

    public void createDialog() {
        if (this.dialog == null) {
            this.dialog = new BaseDialog(context, R.style.QFBaseDialog);
            // Back presses and outside taps are ignored, so the close icon or the settings button
            // is the only way out, apart from calling dismiss.
            this.dialog.setCancelable(false);
            this.dialog.setContentView(R.layout.dialog_guide_push_setting);

            View closeIV = dialog.findViewById(R.id.iv_guide_push_close);
            closeIV.setOnClickListener(this);
            View setBtn = dialog.findViewById(R.id.btn_guide_push_setting);
            setBtn.setOnClickListener(this);
        }
    }


    public void show() {
        createDialog();
        this.dialog.show();
    }

    /**
     * Returns false before the first show, when no dialog exists yet.
     */
    public boolean isShowing() {
        boolean showFlag = false;
        if (this.dialog != null && this.dialog.isShowing()) {
            showFlag = true;
        }
        return showFlag;
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_guide_push_close:
                dismiss();
                break;
            case R.id.btn_guide_push_setting:
                PushUtils.openNotificationSettings(context);
                dismiss();
                break;

        }
    }
}
