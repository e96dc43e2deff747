/*
 * Window for CommonMessageDialog: a BaseGravityDialog that inflates the same common layout as the
 * bottom variant but keeps the base class's default gravity.
 */
package app.dialog;

import android.content.Context;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

class CommonDialogLayout extends BaseGravityDialog {
    final CommonMessageDialog messageDialog;

    CommonDialogLayout(CommonMessageDialog messageDialog, Context context)
    {
        super(context);
        this.messageDialog = messageDialog;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_custom_common_layout;
    }
}
