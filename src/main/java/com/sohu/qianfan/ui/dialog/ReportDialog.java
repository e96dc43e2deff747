/*
 * Wraps app.dialog.ReportDialog in its first type for one question id, passing null as the fourth
 * argument. Clicks go through buttonListener before the base class handles them: the right button
 * id confirms and the left one cancels.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * Asks before reporting a question and sends the report on confirm (the question report of
 * app.dialog.ReportDialog); the listener hears which button was pressed.
 */
public class ReportDialog extends app.dialog.ReportDialog {

    public interface ReportListener {
        void onConfirm(ReportDialog dialog);

        void onCancel(ReportDialog dialog);
    }

    public ReportListener buttonListener;

    public ReportDialog(Context context, String questionId) {
        super(context, TYPE_FIRST, questionId, null);
    }

    public static ReportDialog create(Context context, String questionId) {
        return new ReportDialog(context, questionId);
    }

    public ReportDialog setListener(ReportListener listener) {
        buttonListener = listener;
        return this;
    }

    public void display() {
        show();
    }

    @Override
    public void onClick(View v) {
        // With no listener, or for any other view id, no callback runs.
        if (buttonListener != null) {
            if (v.getId() == R.id.btn_dialog_right) {
                buttonListener.onConfirm(this);
            } else if (v.getId() == R.id.btn_dialog_left) {
                buttonListener.onCancel(this);
            }
        }
        // Runs on every click, with or without a listener, so the base dialog still does its own
        // work after the callback.
        super.onClick(v);
    }
}
