/*
 * Result dialog telling the user they joined too late: it fills the base dialog with fixed
 * strings, and its button dismisses the dialog and reports an event.
 */
package com.sohu.qianfansdk.idiom.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;

public class IdiomComeLateDialog extends IdiomBaseResultDialog{

    public IdiomComeLateDialog(@NonNull Context context) {
        super(context);
        // Unlike the base default, this dialog can be closed with back or by a touch outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView title) {
        title.setText(R.string.qfsdk_idiom_you_are_late_title);
    }

    @Override
    protected void bindTips(TextView tips) {
        tips.setText(R.string.qfsdk_idiom_you_are_late_tips);
    }

    @Override
    protected void bindButton(Button button) {
        button.setText(R.string.qfsdk_idiom_you_are_late_button);
    }

    @Override
    protected View.OnClickListener getButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, then the click is reported with event code 115001.
                dismiss();

                IdiomGameManager.getInstance().report(115001, null);
            }
        };
    }
}
