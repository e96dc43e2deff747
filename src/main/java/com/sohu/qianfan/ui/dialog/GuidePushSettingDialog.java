/*
 * Shows a prompt, which cannot be cancelled, that guides the user to the system notification
 * settings. The dialog is built on the first show and reused after that. Its two clickable views
 * share one onClick handler, which either opens notification settings and dismisses or only
 * dismisses.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.push.PushUtils;

@NBSInstrumented
public class GuidePushSettingDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;

    public GuidePushSettingDialog(Context context) {
        this.context = context;
    }

    public void createDialog() {
        // Built once only, so later show calls reuse this instance with its listeners already
        // attached.
        if (dialog == null) {
            dialog = new BaseDialog(context, R.style.QFBaseDialog);
            // Back press and outside taps cannot close it, so the close icon and the settings
            // button are the only ways out.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_guide_push_setting);
            dialog.findViewById(R.id.iv_guide_push_close).setOnClickListener(this);
            dialog.findViewById(R.id.btn_guide_push_setting).setOnClickListener(this);
        }
    }

    public void show() {
        createDialog();
        dialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole click handler.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_guide_push_setting:
                PushUtils.openNotificationSettings(context);
                dismiss();
                break;
            case R.id.iv_guide_push_close:
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
