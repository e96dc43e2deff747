/*
 * Window for LeftRightMessageDialog: a BaseGravityDialog that inflates the left-and-right layout
 * and reports Gravity.LEFT as its default gravity, keeping the owning message dialog in a field.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

class LeftRightDialogLayout extends BaseGravityDialog {
    final LeftRightMessageDialog messageDialog;

    LeftRightDialogLayout(LeftRightMessageDialog messageDialog, Context context)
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
        return Gravity.LEFT;
    }
}
