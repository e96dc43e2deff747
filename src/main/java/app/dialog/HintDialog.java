/*
 * Shows one piece of hint text in a lazily built dialog. The text is fixed at construction, from a
 * CharSequence or a string resource, and is written into the view when createDialog first runs;
 * show builds the dialog on first use and then displays it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;

public class HintDialog {

    public Context context;
    public Dialog dialog;
    public CharSequence text;
    /**
     * Read only inside createDialog, so changing it after the first show has no effect on the
     * built dialog.
     */
    public boolean cancelable = true;
    public TextView hintView;

    public HintDialog(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public HintDialog(Context context, int contentId) {
        this.context = context;
        this.text = context.getResources().getText(contentId);
    }

    public void createDialog() {
        if (this.dialog == null) {
            this.dialog = new BaseDialog(context, R.style.QFBaseDialog);
            this.dialog.setCancelable(cancelable);
            this.dialog.setContentView(R.layout.dialog_hint_status);

            hintView = (TextView) this.dialog.findViewById(R.id.tv_dialog_hints);
            hintView.setText(text);
        }
    }

    public void show() {
        createDialog();
        this.dialog.show();
    }

    public boolean isShowing() {
        boolean showFlag = false;
        if (this.dialog != null && this.dialog.isShowing()) {
            showFlag = true;
        }
        return showFlag;
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Takes a string resource id. hintView is null until createDialog or show has run, so calling
     * this earlier throws a NullPointerException.
     */
    public void setHint(int text) {
        hintView.setText(text);
    }
}
