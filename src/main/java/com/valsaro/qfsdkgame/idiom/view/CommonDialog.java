package com.valsaro.qfsdkgame.idiom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A question with a left and a right button (or the right button alone), each reported to the
 * listener, which closes the dialog itself. Style 1 and 2 can't be dismissed by touching outside
 * (login and refresh must be answered); style 2 has the single button.
 */
public class CommonDialog extends HintDialog {

    public interface OnDialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private OnDialogClickListener listener;

    public CommonDialog(Context context, int messageRes, int leftRes, int rightRes, int style) {
        super(context);
        addLine(context.getString(messageRes), 16, Color.parseColor("#333333"));
        View left = addButton(context.getString(leftRes), Color.parseColor("#888888"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        addRight(rightRes, style);
    }

    public CommonDialog(Context context, int messageRes, int rightRes, int style) {
        super(context);
        addLine(context.getString(messageRes), 16, Color.parseColor("#333333"));
        addRight(rightRes, style);
    }

    private void addRight(int rightRes, int style) {
        View right = addButton(context.getString(rightRes), Color.parseColor("#F08C00"));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(style == 0);
        dialog.setCancelable(style != 2);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
