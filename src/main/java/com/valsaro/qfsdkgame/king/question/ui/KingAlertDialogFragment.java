/*
 * Builds an AlertDialog from the message and button labels that newInstance stores in the fragment
 * arguments. The left label becomes the negative button and the right label the positive one. Each
 * button calls the listener set through setAlertListener, if one is set.
 */
package com.valsaro.qfsdkgame.king.question.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The quiz game's questions to the user: a message with a left and (unless empty) a right
 * button, each reported to the listener; the dialog closes after either.
 */
public class KingAlertDialogFragment extends DialogFragment {

    public interface AlertListener {
        void onLeftClick();

        void onRightClick();
    }

    private AlertListener listener;

    public static KingAlertDialogFragment newInstance(String message, String left, String right) {
        KingAlertDialogFragment fragment = new KingAlertDialogFragment();
        Bundle args = new Bundle();
        // The texts go into the arguments bundle rather than fields, so the framework restores
        // them when it recreates the fragment.
        args.putString("message", message);
        args.putString("left", left);
        args.putString("right", right);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAlertListener(AlertListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty bundle stands in, giving a null message and labels and so no
        // right button.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(args.getString("message"))
                .setNegativeButton(args.getString("left"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener the click only closes the dialog, since AlertDialog
                        // dismisses itself after either button.
                        if (listener != null) {
                            listener.onLeftClick();
                        }
                    }
                });
        // A null or empty right label leaves out the positive button, so the dialog has only the
        // left one.
        if (!TextUtils.isEmpty(args.getString("right"))) {
            builder.setPositiveButton(args.getString("right"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onRightClick();
                    }
                }
            });
        }
        return builder.create();
    }
}
