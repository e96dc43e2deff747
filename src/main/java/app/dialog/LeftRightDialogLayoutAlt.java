/*
 * Same as LeftRightDialogLayout, with the same left-and-right layout, but it reports Gravity.RIGHT
 * as the default gravity; it serves LeftRightMessageDialogAlt and keeps that dialog in a field.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

class LeftRightDialogLayoutAlt extends BaseGravityDialog {
    final LeftRightMessageDialogAlt messageDialog;

    LeftRightDialogLayoutAlt(LeftRightMessageDialogAlt messageDialog, Context context)
    {
        super(context);
        this.messageDialog = messageDialog;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_custom_left_and_right_layout;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.RIGHT;
    }
}
