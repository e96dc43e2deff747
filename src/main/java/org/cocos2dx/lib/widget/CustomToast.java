/*
 * Builds a toast from a custom layout, showing the given text near the bottom of the screen.
 */
package org.cocos2dx.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import res.R;

public class CustomToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    /**
     * Both references are static, so each makeToast call replaces them. show on any instance
     * displays the toast built most recently.
     */
    private static CustomToast mCustomToast;
    private static Toast mToast;

    private CustomToast() {
    }

    public static CustomToast makeToast(Context context, String text, int length) {
        mCustomToast = new CustomToast();
        mToast = new Toast(context);
        View successView = LayoutInflater.from(context).inflate(R.layout.toast_coustom, null);
        TextView textView = (TextView) successView.findViewById(R.id.text);
        textView.setText(text);

        // Places the toast 100 pixels above the bottom edge, centred horizontally.
        mToast.setGravity(Gravity.BOTTOM, 0, 100);
        // The length is passed straight to Toast, so LENGTH_SHORT and LENGTH_LONG are meant to
        // match Toast's own values.
        mToast.setDuration(length);
        mToast.setView(successView);
        return mCustomToast;
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }


}
