/*
 * Wraps app.dialog.DeleteDialog in its first type for one question id and routes its clicks. The
 * right button id reports a confirm and the left a cancel, and the base class handles the click
 * afterwards either way, so the listener hears the press first.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.view.View;

import com.sohu.qianfan.R;

/**
 * Asks before deleting a question the user launched and deletes it on confirm (the question
 * delete of app.dialog.DeleteDialog); the listener hears which button was pressed.
 */
public class DeleteConfirmDialog extends app.dialog.DeleteDialog {

    public interface OnConfirmListener {
        void onConfirm(DeleteConfirmDialog dialog);

        void onCancel(DeleteConfirmDialog dialog);
    }

    public OnConfirmListener confirmListener;

    public DeleteConfirmDialog(Context context, String questionId) {
        super(context, TYPE_FIRST, questionId);
    }

    public static DeleteConfirmDialog create(Context context, String questionId) {
        return new DeleteConfirmDialog(context, questionId);
    }

    public DeleteConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks go straight to the base class, and other view ids reach no
        // callback.
        if (confirmListener != null) {
            if (v.getId() == R.id.btn_dialog_right) {
                confirmListener.onConfirm(this);
            } else if (v.getId() == R.id.btn_dialog_left) {
                confirmListener.onCancel(this);
            }
        }
        super.onClick(v);
    }
}
