/*
 * Builds a confirm dialog in code: the Builder collects the message, the button texts and their
 * listeners and copies them into a new dialog in create, and onCreate, which runs when the dialog
 * is first shown, lays out a white rounded card from those fields. Each button routes its click
 * either to its listener, with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, or, without a
 * listener, to dismiss. The window takes 75% of the screen width and an outside touch does not
 * cancel it.
 */
package com.sohu.qianliyanlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The recorder's confirm dialog: a message over a cancel (negative) and a confirm (positive)
 * button. A button shows only when it has text; its listener dismisses the dialog itself.
 */
public class CustomDialog extends Dialog {

    /**
     * Set only by Builder.create; onCreate reads them once, when the dialog is first shown.
     */
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The 8 dp corners show because Builder.create gives the window a transparent background.
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(20), dp(28), dp(20), dp(28));
        root.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        // A 1 px rule between the message and the buttons, whatever the density.
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Negative first, so it sits on the left; a button with empty text is not added, and with
        // both empty the 48 dp row stays blank.
        addButton(buttons, negativeText, 0xff666666, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        // The vertical rule is added only when both buttons are, so a single button fills the row
        // alone.
        if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
            View line = new View(context);
            line.setBackgroundColor(0xffe5e5e5);
            buttons.addView(line, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addButton(buttons, positiveText, 0xffff8a00, positiveListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // E.g. 810 px on a 1080 px wide screen.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
            window.setAttributes(params);
        }
    }

    private void addButton(LinearLayout parent, String text, int color,
                           final DialogInterface.OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open unless the listener dismisses it; without
                // one the button just closes the dialog.
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        // Zero width with weight 1 splits the row evenly between the buttons shown.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, plus 0.5 gives 53.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Collects the dialog's texts and listeners; calling a setter again replaces the earlier
     * value, and the resource overloads resolve their text through the builder's context at once.
     */
    public static class Builder {

        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textResId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textResId), listener);
        }

        public CustomDialog create() {
            // Each call builds a new dialog from the builder's current values.
            CustomDialog dialog = new CustomDialog(context);
            // Must come before the content is set, which happens in onCreate on first show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            return dialog;
        }
    }
}
