/*
 * MessageDialog variant whose window is a CommonDialogLayout; the constructors only forward to
 * MessageDialog, which builds the window through createDialog and then fills in the hint and
 * buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonMessageDialog extends MessageDialog {
	
	public CommonMessageDialog(Context context, int hintRes, int leftResId,
			int rightResId) {
		super(context, hintRes, leftResId, rightResId);
	}

	public CommonMessageDialog(Context context, String hintString,
			int leftResId, int rightResId) {
		super(context, hintString, leftResId, rightResId);
	}

	public CommonMessageDialog(Context context, int hintRes, int buttonRes) {
		super(context, hintRes, buttonRes);
	}

	/**
	 * Runs from the MessageDialog constructor, so cancelable still holds its default true here;
	 * later setCancelable calls reach the window directly.
	 */
	@Override
	protected Dialog createDialog() {
		Dialog dialog = new CommonDialogLayout(this, context);
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
}
