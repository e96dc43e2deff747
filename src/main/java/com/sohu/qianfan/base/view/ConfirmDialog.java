package com.sohu.qianfan.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * A dialog that asks the user to confirm: an optional title, a message (or a view of the caller's),
 * and either two buttons, left (cancel) and right (confirm), or a single one. A tap on a button
 * closes the dialog and then tells the listener set for it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Told which button was tapped. Each kind of caller implements the pair it knows: left, the
     * negative button, reaches onCancel, onLeftClickListener, onLeftClick and onNegativeClick; right,
     * the positive one, reaches onConfirm, onRightClickListener, onRightClick and onPositiveClick.
     */
    public interface ConfirmDialogListener {
        default void onCancel() {
        }

        default void onConfirm() {
        }

        default void onLeftClickListener() {
        }

        default void onRightClickListener() {
        }

        default void onLeftClick() {
        }

        default void onRightClick() {
        }

        default void onNegativeClick() {
        }

        default void onPositiveClick() {
        }
    }

    public interface Callback extends ConfirmDialogListener {
    }

    public interface OnButtonClickListener extends ConfirmDialogListener {
    }

    public interface OnDialogClickListener extends ConfirmDialogListener {
    }

    public interface SimpleListener extends ConfirmDialogListener {
    }

    /**
     * Told when the single button is tapped.
     */
    public interface ConfirmDialogSingleListener {
        void onSingleClickListener();
    }

    public interface SingleListener extends ConfirmDialogSingleListener {
    }

    /**
     * Told when the confirming button (right, or the single one) is tapped.
     */
    public interface OnConfirmListener {
        default void onConfirm() {
        }

        default void onButtonClick() {
        }

        default void onConfirmClick() {
        }
    }

    private final TextView titleView;
    private final TextView messageView;
    private ConfirmDialogListener listener;
    private ConfirmDialogSingleListener singleListener;
    private OnConfirmListener confirmListener;

    /**
     * Two buttons under the message, labelled by the string resources leftRes and rightRes.
     */
    public ConfirmDialog(Context context, CharSequence message, int leftRes, int rightRes) {
        this(context, null, message, null, leftRes, rightRes);
    }

    public ConfirmDialog(Context context, int messageRes, int leftRes, int rightRes) {
        this(context, null, context.getText(messageRes), null, leftRes, rightRes);
    }

    /**
     * One button under the message, labelled by singleRes.
     */
    public ConfirmDialog(Context context, CharSequence message, int singleRes) {
        this(context, null, message, null, 0, singleRes);
    }

    public ConfirmDialog(Context context, int messageRes, int singleRes) {
        this(context, null, context.getText(messageRes), null, 0, singleRes);
    }

    /**
     * A title over the message, and the system's "cancel" and "OK" buttons.
     */
    public ConfirmDialog(Context context, CharSequence title, CharSequence message) {
        this(context, title, message, null, android.R.string.cancel, android.R.string.ok);
    }

    /**
     * The caller's view in place of the message, with one button, or two.
     */
    public ConfirmDialog(Context context, View content, int singleRes) {
        this(context, null, null, content, 0, singleRes);
    }

    public ConfirmDialog(Context context, View content, int leftRes, int rightRes) {
        this(context, null, null, content, leftRes, rightRes);
    }

    /**
     * A title over the message, and two buttons labelled by leftRes and rightRes.
     */
    public ConfirmDialog(Context context, CharSequence title, CharSequence message, int leftRes, int rightRes) {
        this(context, title, message, null, leftRes, rightRes);
    }

    public ConfirmDialog(Context context, int titleRes, int messageRes, int leftRes, int rightRes) {
        this(context, context.getText(titleRes), context.getText(messageRes), null, leftRes, rightRes);
    }

    /**
     * As above, with the buttons' text in the colour resources leftColorRes and rightColorRes.
     */
    public ConfirmDialog(Context context, int titleRes, int messageRes, int leftRes, int rightRes,
                         int leftColorRes, int rightColorRes) {
        this(context, context.getText(titleRes), context.getText(messageRes), null, leftRes, rightRes,
                context.getResources().getColor(leftColorRes), context.getResources().getColor(rightColorRes));
    }

    private ConfirmDialog(Context context, CharSequence title, CharSequence message, View content, int leftRes, int rightRes) {
        this(context, title, message, content, leftRes, rightRes, Color.GRAY, Color.rgb(0xFF, 0x4C, 0x6A));
    }

    private ConfirmDialog(Context context, CharSequence title, CharSequence message, View content, int leftRes, int rightRes,
                          int leftColor, int rightColor) {
        super(context);
        int pad = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(context, 280));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setText(message);
        if (content != null) {
            messageView.setVisibility(View.GONE);
            root.addView(messageView);
            root.addView(content);
        } else {
            root.addView(messageView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (leftRes != 0) {
            buttons.addView(button(context, R.id.btn_dialog_left, leftRes, leftColor, this));
        }
        buttons.addView(button(context, R.id.btn_dialog_right, rightRes, rightColor, this));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A tap on the left button cancels, one on the right (or single) button confirms; either closes
     * the dialog first. Subclasses that override this tell the buttons apart by their ids.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_dialog_left) {
            if (listener != null) {
                listener.onCancel();
                listener.onLeftClickListener();
                listener.onLeftClick();
                listener.onNegativeClick();
            }
            return;
        }
        if (listener != null) {
            listener.onConfirm();
            listener.onRightClickListener();
            listener.onRightClick();
            listener.onPositiveClick();
        }
        if (singleListener != null) {
            singleListener.onSingleClickListener();
        }
        if (confirmListener != null) {
            confirmListener.onConfirm();
            confirmListener.onButtonClick();
            confirmListener.onConfirmClick();
        }
    }

    private static TextView button(Context context, int id, int textRes, int color, View.OnClickListener onClick) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(textRes);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClick);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setConfirmDialogListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setCallback(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setOnButtonClickListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setOnDialogClickListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void setSingleListener(ConfirmDialogSingleListener singleListener) {
        this.singleListener = singleListener;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public Dialog getDialog() {
        return this;
    }
}
