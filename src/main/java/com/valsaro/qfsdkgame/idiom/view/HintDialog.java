/*
 * Subclasses call addLine and addButton in display order, then showDialog; dismissDialog tolerates
 * a window that is already gone. Sizes are given in dp and turned into pixels with the screen
 * density, which is read once in the constructor.
 */
package com.valsaro.qfsdkgame.idiom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * The idiom game's small dialogs, built in code: a column of lines and a row of buttons on a
 * rounded card, in the game's hint dialog style.
 */
abstract class HintDialog {

    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout content;
    private final LinearLayout buttons;
    private final float dp;

    HintDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.Qfsdk_Idiom_HintDialog);
        // Example: at density 2.0 the card gets 40 px padding on three sides, 20 px at the bottom,
        // a 520 px minimum width and a 20 px corner radius.
        this.dp = context.getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * dp);
        content.setPadding(pad, pad, pad, pad / 2);
        content.setMinimumWidth((int) (260 * dp));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(10 * dp);
        content.setBackground(card);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        dialog.setContentView(content);
    }

    /**
     * Each line is centered with 12 dp of space below it; the caller can still restyle the
     * returned view.
     */
    protected TextView addLine(CharSequence text, int sp, int color) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        line.setTextColor(color);
        line.setGravity(Gravity.CENTER);
        line.setPadding(0, 0, 0, (int) (12 * dp));
        content.addView(line);
        return line;
    }

    /**
     * The button row joins content on the first call, at the end of what was added so far, so
     * lines added after the first button appear below the row. Each button gets zero width and
     * weight 1, so buttons share the row equally; two buttons take half each.
     */
    protected TextView addButton(CharSequence text, int color) {
        if (buttons.getParent() == null) {
            content.addView(buttons);
        }
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (10 * dp);
        button.setPadding(pad, pad, pad, pad);
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window already left with its activity
            }
        }
    }
}
