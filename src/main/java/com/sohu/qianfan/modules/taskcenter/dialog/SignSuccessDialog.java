/*
 * Shows a sign-in result: the incr amount through a string resource and the server message. The
 * constructor stores the bean, inflates the layout and caches the two TextViews, then fills them.
 * Both the close view and the confirm view dismiss the dialog. Gold is not displayed.
 */
package com.sohu.qianfan.modules.taskcenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;
import com.sohu.qianfan.modules.taskcenter.bean.SignBean;

public class SignSuccessDialog extends BaseDialog implements View.OnClickListener {

    public SignBean signBean;
    public TextView addBeanText;
    public TextView msgText;

    public SignSuccessDialog(@NonNull Context context, SignBean bean) {
        super(context, R.style.QFBaseDialog);
        this.signBean = bean;
        initViews();
        // Must follow initViews, because refreshContent writes to the TextViews that initViews
        // looks up.
        refreshContent();
    }

    /**
     * Builds and shows the dialog in one call.
     */
    public static void showDialog(@NonNull Context context, @NonNull SignBean signInfo) {
        SignSuccessDialog dialog = new SignSuccessDialog(context, signInfo);
        dialog.show();
    }

    public final void refreshContent() {
        // A null bean leaves the layout's default texts.
        if (signBean != null) {
            addBeanText.setText(getContext().getString(R.string.task_center_add_bean_text, "" + signBean.getIncr()));
            msgText.setText(signBean.getMsg());
        }
    }

    public final void initViews() {
        setContentView(R.layout.dialog_task_center_sign_success_dialog);
        findViewById(R.id.task_center_dialog_sign_success_tv_i_know).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        addBeanText = findViewById(R.id.task_center_dialog_sign_success_tv_add_bean);
        msgText = findViewById(R.id.task_center_dialog_sign_success_tv_msg);
    }

    @Override
    public void onClick(View v) {
        // Both views only dismiss the dialog.
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.task_center_dialog_sign_success_tv_i_know:
                dismiss();
                break;
        }
    }
}
