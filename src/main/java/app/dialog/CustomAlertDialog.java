/*
 * Subclass of MessageDialog whose constructors pass their arguments straight to the parent; it
 * changes only the dialog that gets built, a BottomCommonDialogLayout given this object and the
 * context.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class CustomAlertDialog extends MessageDialog {

    public CustomAlertDialog(Context context, int resId, int okId, int nokId) {
        super(context, resId, okId, nokId);
    }

    public CustomAlertDialog(Context context, String tips, int okId, int nokId) {
        super(context, tips, okId, nokId);
    }

    public CustomAlertDialog(Context context, int okId, int leftDownId) {
        super(context, okId, leftDownId);
    }

    @Override
    protected Dialog createDialog() {
        Dialog alertDialog = new BottomCommonDialogLayout(this, context);
        // The inherited cancelable field is copied onto the new dialog at the moment it is built.
        alertDialog.setCancelable(cancelable);
        return alertDialog;
    }
}
