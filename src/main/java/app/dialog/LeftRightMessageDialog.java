/*
 * MessageDialog whose window is a LeftRightDialogLayout. Its four constructors mirror
 * MessageDialog's (a resource, spannable or string hint with two buttons, or a resource hint with
 * one button) and only forward, so all setup happens in the base class.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;

public class LeftRightMessageDialog extends MessageDialog {
	
	public LeftRightMessageDialog(Context context, int hintRes, int leftResId,
			int rightResId) {
		super(context, hintRes, leftResId, rightResId);
	}

	public LeftRightMessageDialog(Context context,
			SpannableStringBuilder spannableHint, int leftResId, int rightResId) {
		super(context, spannableHint, leftResId, rightResId);
	}

	public LeftRightMessageDialog(Context context, String hintString,
			int leftResId, int rightResId) {
		super(context, hintString, leftResId, rightResId);
	}

	public LeftRightMessageDialog(Context context, int hintRes, int buttonRes) {
		super(context, hintRes, buttonRes);
	}

	/**
	 * Called from the base constructor; the window it returns must hold the hint and button ids
	 * that MessageDialog looks up.
	 */
	@Override
	protected Dialog createDialog() {
		Dialog dialog = new LeftRightDialogLayout(this, context);
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
}
