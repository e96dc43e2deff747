/*
 * Shows a title-less, non-cancelable dialog with one message and an optional negative button on a
 * transparent window. Builder gathers the text and listener, and build() copies them into the
 * dialog through private setters. onCreate, which runs when the dialog is first shown, inflates
 * the layout and applies those values to the views. Because the values wait in fields until then,
 * the setters have effect only if they are called before the first show.
 */
package com.sohu.qianliyanlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import com.sohu.qianfan.R;

/**Description: 对话框：提示框
 */

public class TipDialog extends Dialog {

    private TextView message;
    private Button negativeButton;
    /**
     * Holds the builder's message until onCreate, because the views do not exist before then; null
     * keeps the layout's own text.
     */
    private String message2;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);

        message = findViewById(R.id.tv_dialog_message);
        negativeButton = findViewById(R.id.btn_dialog_negative);

        if (message2 != null) {
            message.setText(message2);
        }

        // The button is shown only when text was given. A listener without text is never attached,
        // and text without a listener gives a button that does nothing.
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            if (negativeListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // A click does not dismiss the dialog by itself; the listener gets this
                        // dialog and BUTTON_NEGATIVE and must dismiss it if that is wanted.
                        negativeListener.onClick(TipDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    private void setMessage(String message) {
        this.message2 = message;
    }

    private void setNegativeText(String text) {
        this.negativeText = text;
    }

    private void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }


    public static class Builder {

        private Context context;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string at once through the builder's context, so an unknown id throws from
         * getString here, not when the dialog is shown.
         */
        public Builder setMessage(int resourceId) {
            message = context.getString(resourceId);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public TipDialog build() {
            TipDialog dialog = new TipDialog(context);
            // With cancelable off, back press and outside touches do not close the dialog, so the
            // negative listener or other code must dismiss it.
            dialog.setCancelable(false);
            // The title feature must be requested before content is set, and content is set in
            // onCreate when the dialog is first shown, so build() does this first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setMessage(message);
            dialog.setNegativeText(negativeText);
            dialog.setNegativeListener(negativeListener);

            return dialog;
        }
    }

}
