/*
 * Wraps an Android Dialog with a hint text and either two side buttons or one single button. Each
 * constructor stores its inputs, then calls initTwoButtons or initOneButton, which get the window
 * from createDialog, find the hint and button views by id and route their clicks to onClick.
 * onClick passes side buttons to the DualClickListener and the single button to the
 * SingleClickListener, dismissing when none is set. Subclasses change only the window, by
 * overriding createDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class MessageDialog implements View.OnClickListener {

    protected int leftTextResId;
    protected int rightTextResId;
    protected int oneButtonTextResId;

    protected Dialog dialog;

    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView oneButton;

    /**
     * -1 means no resource hint, which lets initTwoButtons fall through to hintString.
     */
    protected int hintResId = -1;
    protected SpannableStringBuilder spannableHint;
    protected String hintString = null;

    protected TextView hintText;

    protected Context context;

    /**
     * createDialog reads this during construction, when it is still true; setCancelable pushes
     * later changes to the window.
     */
    protected boolean cancelable = true;

    protected DualClickListener listener;
    protected SingleClickListener singleListener;

    public MessageDialog(Context context, int hintRes, int leftResId, int rightResId) {
        this.context = context;
        hintResId = hintRes;
        leftTextResId = leftResId;
        rightTextResId = rightResId;
        initTwoButtons();
    }

    public MessageDialog(Context context, int hintRes, int buttonRes) {
        this.context = context;
        this.hintResId = hintRes;
        this.oneButtonTextResId = buttonRes;
        initOneButton();
    }

    public MessageDialog(Context context, SpannableStringBuilder spannableHint, int leftResId, int rightResId) {
        this.context = context;
        this.spannableHint = spannableHint;
        leftTextResId = leftResId;
        rightTextResId = rightResId;
        initTwoButtons();
    }

    public MessageDialog(Context context, String hintString, int leftResId, int rightResId) {
        this.context = context;
        this.hintString = hintString;
        leftTextResId = leftResId;
        rightTextResId = rightResId;
        initTwoButtons();
    }

    /**
     * Overrides whatever hint the constructor set; hintText exists once either init path has run.
     */
    public void setHintText(CharSequence text) {
        hintText.setText(text);
    }

    /**
     * The dialog == null guard makes repeat calls do nothing. This path takes the hint only from
     * hintResId, hides the two-button row and shows the single button.
     */
    public void initOneButton() {
        if (dialog == null) {
            dialog = createDialog();
            hintText = (TextView) dialog.findViewById(R.id.tv_dialog_hints);
            hintText.setText(hintResId);
            dialog.findViewById(R.id.dialog_two_bnt).setVisibility(View.GONE);
            oneButton = (TextView) dialog.findViewById(R.id.dialog_one_bnt);
            oneButton.setVisibility(View.VISIBLE);
            oneButton.setText(oneButtonTextResId);
            oneButton.setOnClickListener(this);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void initTwoButtons() {
        if (dialog == null) {
            dialog = createDialog();
            hintText = (TextView) dialog.findViewById(R.id.tv_dialog_hints);
            leftButton = (TextView) dialog.findViewById(R.id.tv_dialog_left);
            rightButton = (TextView) dialog.findViewById(R.id.tv_dialog_right);

            // Precedence is spannable, then resource, then string; each constructor sets only one
            // of them, and with none the layout's own text stays.
            if (spannableHint != null) {
                hintText.setText(spannableHint);
            } else if (hintResId != -1) {
                hintText.setText(hintResId);
            } else if (hintString != null) {
                hintText.setText(hintString);
            }
            leftButton.setText(leftTextResId);
            rightButton.setText(rightTextResId);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }
    }

    /**
     * Default window: a plain Dialog with the net-status layout. It runs inside the constructor,
     * before any subclass constructor body.
     */
    protected Dialog createDialog() {
        Dialog dialog = new Dialog(this.context, R.style.QFBaseDialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.dialog_net_status);
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    /**
     * Does nothing when the window is already hidden, so listeners may call it more than once.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Side buttons do nothing without a DualClickListener, and that listener must close the dialog
     * itself; the single button falls back to dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_left:
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.tv_dialog_right:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            case R.id.dialog_one_bnt:
                if (null != singleListener) {
                    singleListener.onConfirm();
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Unlike setHintText, this skips quietly when hintText is null, and it resolves the resource
     * to a string first.
     */
    public void setHintTextRes(final int hint) {
        if (hintText != null) {
            hintText.setText(context.getResources().getString(hint));
        }
    }

    public void setListener(DualClickListener listener) {
        this.listener = listener;
    }

    public void setSingleListener(SingleClickListener listener) {
        this.singleListener = listener;
    }

    public interface DualClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface SingleClickListener {
        void onConfirm();
    }
}
