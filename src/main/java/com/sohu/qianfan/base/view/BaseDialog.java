package com.sohu.qianfan.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The base of the app's plain dialogs, shown with the app's dialog style when one is given.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
