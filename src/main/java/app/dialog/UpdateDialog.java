/*
 * Presents an app update offer with its version, size and release notes, and passes the button
 * choice to an UpdateListener. The dialog is built lazily in createDialog, which both show and
 * showWithTextColor call. The type passed to the constructor decides whether the dialog can be
 * cancelled. The buttons never dismiss the dialog themselves, so the listener must call dismiss; a
 * forced update has only the confirm button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;

public class UpdateDialog implements View.OnClickListener {
    // a forced update can't be cancelled and hides the left button
    public static final int FORCE_UPDATE = 1;
    public Context context;
    public Dialog dialog;
    public boolean cancelable = true;
    public UpdateListener listener;

    public Button leftButton;
    public Button rightButton;

    public TextView contentView;
    public TextView versionView;
    public TextView sizeView;

    public String size;
    public String content;
    public String version;

    public UpdateDialog(Context context, String version, String size, String content, int type) {
        this.context = context;
        this.version = version;
        this.size = size;
        this.content = content;
        // For example, type 1 gives cancelable false, and any other type, such as 0, gives true.
        this.cancelable = (type != FORCE_UPDATE);
    }

    public void createDialog() {
        if (this.dialog == null) {
            this.dialog = new BaseDialog(context, R.style.QFBaseDialog);
            this.dialog.setCancelable(cancelable);
            this.dialog.setContentView(R.layout.dialog_update_status);

            leftButton = (Button) this.dialog.findViewById(R.id.btn_dialog_left);
            rightButton = (Button) this.dialog.findViewById(R.id.btn_dialog_right);

            contentView = (TextView) this.dialog.findViewById(R.id.tv_dialog_update_content);
            versionView = (TextView) this.dialog.findViewById(R.id.tv_dialog_version_num);
            sizeView = (TextView) this.dialog.findViewById(R.id.tv_dialog_version_size);

            // In the forced layout the divider and left button are hidden, and the right button
            // takes a single-button background so it reads as the only button.
            if (!cancelable) {
                this.dialog.findViewById(R.id.line).setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setBackgroundResource(R.drawable.selector_dialog_single_button_bg);
            }


            contentView.setText(content);
            sizeView.setText(size);
            versionView.setText(version);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }
    }

    public void show() {
        createDialog();
        this.dialog.show();
    }

    /**
     * The colour is applied on every call, after createDialog, because the buttons exist only once
     * it has run.
     */
    public void showWithTextColor(int textColor) {
        createDialog();
        leftButton.setTextColor(textColor);
        rightButton.setTextColor(textColor);
        this.dialog.show();
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Changes only the field, which createDialog reads once, so after the dialog is built this has
     * no effect.
     */
    public void setCancelable(boolean cancel) {
        cancelable = cancel;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_dialog_left:
                // Without a listener, both buttons do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_dialog_right:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    public interface UpdateListener {
        void onCancel();

        void onConfirm();
    }
}
