/*
 * Dialog window for CustomAlertDialog, built on BaseGravityDialog with the shared common layout
 * and Gravity.BOTTOM as its default gravity. It keeps the owning dialog in a field.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

class BottomCommonDialogLayout extends BaseGravityDialog {
    final CustomAlertDialog dialog;

    BottomCommonDialogLayout(CustomAlertDialog dialog, Context context)
    {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_custom_common_layout;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}
