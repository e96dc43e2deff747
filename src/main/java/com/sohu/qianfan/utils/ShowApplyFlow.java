/*
 * Runs the go-live check for a Context. startShowFlow requires Android 4.1 or later and a
 * logged-in user, then posts the show request with a ShowStatusCallback. That callback, and
 * ApplyStatusCallback when the server answers code 1001, call back into the package-private
 * methods here to open the sign, review, no-anchor or reject dialogs. Each dialog is cached in a
 * field that its listener reads to dismiss it.
 */
package com.sohu.qianfan.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.sohu.qianfan.R;
import com.sohu.qianfan.net.ApiRequest;

import app.dialog.LoginDialog;
import app.dialog.MessageDialog;
import app.login2.LoginManager;
import app.util2.AppUtils;

public class ShowApplyFlow {
    /**
     * Package-private so the callbacks and listeners can start activities and show toasts with it.
     */
    Context context;

    public ShowApplyFlow(Context context) {
        this.context = context;
    }

    public void startShowFlow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (AppUtils.isLoggedIn()) {
                checkShowPermission();
            } else {
                LoginDialog.show(context, R.string.login_hints);
            }
        } else {
            ToastUtils.showShort(context, "该功能只支持安卓4.1以上的版本");
        }
    }

    private void checkShowPermission() {
        // Handed to ShowStatusCallback, which closes it on each reply or passes it on to
        // ApplyStatusCallback when a status fetch follows.
        final Dialog loadingDialog = LoginManager.createLoadingDialog(context);
        ApiRequest.post(String.class, "https://qf.56.com/play/v1/iWantToShow.app",
                new ShowStatusCallback(this,loadingDialog)
        ).execute();
    }

    MessageDialog signDialog;
    final void showSignDialog() {
        if (signDialog == null) {
            signDialog = new MessageDialog(context,
                    R.string.sign_to_show_is_success,
                    R.string.back,
                    R.string.sign_contract);
            signDialog.setListener(new ShowSuccessDialogListener(this));
        }
        signDialog.show();
    }

    MessageDialog checkDialog;
    MessageDialog rejectDialog;
    private String rejectInfo;

    MessageDialog noAnchorDialog;

    void fetchApplyStatus(final Dialog dialog) {
        ApiRequest.post(String.class, "https://qf.56.com/play/v1/getApplyStatus.app", new ApplyStatusCallback(this,dialog)).execute();
    }

    final void showCheckDialog() {
        if (checkDialog == null) {
            checkDialog = new MessageDialog(context, R.string.show_to_check, R.string.sure);
            checkDialog.setSingleListener(new ReCheckDialogListener(this));
        }
        checkDialog.show();
    }

    final void showNoAnchorDialog() {
        if (noAnchorDialog == null) {
            noAnchorDialog = new MessageDialog(context, R.string.no_anchor_begin_to_show, R.string.back, R.string.apply_show);
            noAnchorDialog.setListener(new NoAnchorDialogListener(this));
        }
        noAnchorDialog.show();
    }

    void showRejectDialog(String reason) {
        String info = "资料审核不通过\n原因:" + reason;
        // Rebuilt when the reason text differs from the last one shown, otherwise reused. Reasons
        // "A" then "A" reuse one dialog; "A" then "B" build a new one.
        if (rejectDialog == null || !info.equals(rejectInfo)) {
            rejectInfo = info;
            rejectDialog = new MessageDialog(context, info, R.string.back, R.string.immediate_update);
            rejectDialog.setListener(new RejectDialogListener(this));
        }
        rejectDialog.show();
    }
}
