/*
 * Builds a white, rounded confirmation dialog in code, with no layout file: an optional title, a
 * message, and a row of two equal-width buttons. Both buttons pass the click to the listener set
 * through setDialogListener, and with no listener a click only closes the dialog. All text comes
 * from string resource ids. Text sizes are in sp, and padding is scaled from dp by the screen
 * density.
 */
package com.valsaro.qfsdkgame.fastanswer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The quick quiz's confirmation: an optional title, a question and a cancel and a confirm
 * button, each reported to the {@link DialogListener} (which closes the dialog itself).
 */
public class FaAnswerDialog extends Dialog {

    public interface DialogListener {
        void onCancel();

        void onConfirm();
    }

    private DialogListener listener;

    /**
     * Passes 0 as the title resource, which the main constructor reads as no title.
     */
    public FaAnswerDialog(Context context, int messageRes, int cancelRes, int confirmRes) {
        this(context, 0, messageRes, cancelRes, confirmRes);
    }

    public FaAnswerDialog(Context context, int titleRes, int messageRes, int cancelRes, int confirmRes) {
        super(context);
        // Removes the window's own title bar so only the built layout shows; this has to run
        // before the setContentView call at the end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        // This is 20 dp in pixels: at a density of 3.0 it is 60 px, and half of it (30 px) is used
        // below the title, at the bottom and around the buttons.
        int pad = (int) (20 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);

        // A resource id of 0 is never valid, so it serves as the "no title" marker.
        if (titleRes != 0) {
            TextView title = text(context, titleRes, 17, Color.parseColor("#222222"));
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        TextView message = text(context, messageRes, 15, Color.parseColor("#555555"));
        message.setPadding(0, 0, 0, pad);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = text(context, cancelRes, 16, Color.parseColor("#888888"));
        TextView confirm = text(context, confirmRes, 16, Color.parseColor("#E0A030"));
        cancel.setPadding(0, pad / 2, 0, pad / 2);
        confirm.setPadding(0, pad / 2, 0, pad / 2);
        // A width of 0 with weight 1 for each button splits the row evenly between cancel and
        // confirm.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open, so closing it is up to the listener.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(root);
    }

    /**
     * Makes a centred TextView from a string resource. The size is in sp, so it follows the user's
     * font scale.
     */
    private static TextView text(Context context, int res, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(res);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Clicks read the field when they happen, so the listener can be set or replaced after the
     * dialog is shown.
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }
}
