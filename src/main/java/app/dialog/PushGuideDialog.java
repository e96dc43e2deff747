/*
 * Non-cancelable dialog inviting the user to turn on notifications. show builds the window on
 * first use and then displays it. The close icon just dismisses, while the settings button opens
 * the system notification settings through PushUtils and then dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.push.PushUtils;

public class PushGuideDialog implements View.OnClickListener {

    private Context context;

    private Dialog dialog;


    public PushGuideDialog(Context context) {
        this.context = context;

    }

    public void initDialog() {
        if (null == dialog) {
            dialog = new Dialog(context, R.style.QFBaseDialog);
            // Not cancelable, so the back key and outside taps leave it up; only its two buttons
            // close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_guide_push_setting);
            dialog.findViewById(R.id.iv_guide_push_close).setOnClickListener(this);
            dialog.findViewById(R.id.btn_guide_push_setting).setOnClickListener(this);
        }

    }

    public void show() {
        initDialog();
        dialog.show();

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * False before the first show, since the dialog is only created there.
     */
    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide_push_close://关闭弹窗
                dismiss();
                break;
            case R.id.btn_guide_push_setting://去设置打开通知
                PushUtils.openNotificationSettings(context);
                dismiss();
                break;
            default:
                break;
        }
    }

}
