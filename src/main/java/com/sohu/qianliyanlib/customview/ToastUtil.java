package com.sohu.qianliyanlib.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The recorder's short messages. The make* methods hand back the toast for the caller to place
 * and show; show* show it at once.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, CharSequence text) {
        return makeText(context, text);
    }

    public static Toast makeLongToast(Context context, CharSequence text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
    }

    /** A message that stands in the middle of the screen, for longer, like a small dialog. */
    public static Toast makeDialog(Context context, CharSequence text) {
        Toast toast = makeLongToast(context, text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static void showText(Context context, CharSequence text) {
        if (context != null) {
            makeText(context, text).show();
        }
    }

    public static void showToast(Context context, CharSequence text) {
        showText(context, text);
    }
}
