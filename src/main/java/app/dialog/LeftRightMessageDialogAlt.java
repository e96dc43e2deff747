/*
 * MessageDialog whose window is a LeftRightDialogLayoutAlt, which reports right gravity. The four
 * constructors match those of LeftRightMessageDialog and only forward to MessageDialog, which
 * builds the window and wires the hint and buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;

public class LeftRightMessageDialogAlt extends MessageDialog {

    public LeftRightMessageDialogAlt(Context context, int hintRes, int leftResId,
                                  int rightResId) {
        super(context, hintRes, leftResId, rightResId);
    }

    public LeftRightMessageDialogAlt(Context context,
                                  SpannableStringBuilder spannableHint, int leftResId, int rightResId) {
        super(context, spannableHint, leftResId, rightResId);
    }

    public LeftRightMessageDialogAlt(Context context, String hintString,
                                  int leftResId, int rightResId) {
        super(context, hintString, leftResId, rightResId);
    }

    public LeftRightMessageDialogAlt(Context context, int hintRes, int buttonRes) {
        super(context, hintRes, buttonRes);
    }

    /**
     * Called from the MessageDialog constructor before this class's constructor body runs, so it
     * may use only fields MessageDialog sets first: context and the default cancelable.
     */
    @Override
    protected Dialog createDialog() {
        Dialog dialog = new LeftRightDialogLayoutAlt(this, context);
        dialog.setCancelable(cancelable);
        return dialog;
    }

}
