/*
 * Shows a reward notice with text and an icon loaded from a URL, plus an optional second,
 * horizontal text and icon pair. Unlike the other dialogs here, the dialog is built in the
 * constructor, so setCancelable and setDismissListener can be called right after construction;
 * show, dismiss and isShowing still check for null. Icons are loaded through ConfigHolder, with a
 * default header drawable shown on error.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.BaseDialog;

import app.image.ConfigHolder;

public class RewardsDialog {
    public Context context;
    public Dialog dialog;
    /**
     * Starts as false, so back presses and outside taps cannot dismiss the notice unless
     * setCancelable(true) is called.
     */
    public boolean cancelable = false;
    public DismissListener listener;

    public RewardsDialog(Context context, String content, String iconUrl) {
        this.context = context;
        createDialog(content, iconUrl);
    }

    public final void createDialog(String content, String iconUrl) {
        if (this.dialog == null) {
            this.dialog = new BaseDialog(context, R.style.QFBaseDialog);
            this.dialog.setCancelable(cancelable);
            this.dialog.setContentView(R.layout.dialog_notice_rewards);

            TextView contentTV = (TextView) this.dialog.findViewById(R.id.tv_dialog_rewards_text);

            // Null or empty content clears the text rather than leaving the layout's default.
            if (TextUtils.isEmpty(content))
                contentTV.setText("");
            else
                contentTV.setText(content);

            ImageView iconIV = (ImageView) this.dialog.findViewById(R.id.iv_dialog_rewards_icon);
            // With no URL, the icon view keeps whatever the layout gives it and no load is made.
            if (!TextUtils.isEmpty(iconUrl))
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(iconUrl, iconIV);
        }
    }

    public boolean isShowing() {
        boolean showFlag = false;
        if (this.dialog != null) {
            showFlag = this.dialog.isShowing();
        }
        return showFlag;
    }

    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancel) {
        cancelable = cancel;
        dialog.setCancelable(cancel);
    }

    /**
     * The dismiss hook reads the listener field when it fires, so a null listener is tolerated.
     * Calling this again replaces both the field and the hook.
     */
    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (RewardsDialog.this.listener != null)
                    RewardsDialog.this.listener.onDismiss();
            }
        });
    }

    /**
     * Fills the second text and icon by id and skips any view that is not found, so it does
     * nothing harmful with a layout that lacks them. The rules for empty text and an empty URL
     * match createDialog.
     */
    public void setHorizontalContent(String content, String iconUrl) {
        if (dialog != null) {
            TextView contentTv = (TextView) this.dialog.findViewById(R.id.tv_dialog_rewards_text_2);
            if (contentTv != null) {
                if (TextUtils.isEmpty(content)) {
                    contentTv.setText("");
                } else
                    contentTv.setText(content);
            }

            ImageView iconIv = (ImageView) this.dialog.findViewById(R.id.iv_dialog_rewards_icon_2);
            if (!TextUtils.isEmpty(iconUrl) && iconIv != null) {
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(iconUrl, iconIv);
            }
        }
    }

    public void hideHorizontal() {
        if (dialog != null) {
            ViewGroup contentLL = (ViewGroup) this.dialog.findViewById(R.id.ll_dialog_rewards_2);
            if (contentLL != null) {
                contentLL.setVisibility(View.GONE);
            }
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

}
