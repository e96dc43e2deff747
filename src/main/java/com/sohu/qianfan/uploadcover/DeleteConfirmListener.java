/*
 * Handles the delete-confirmation dialog for one cover. Confirming sends a delete request for the
 * cover's id and closes the dialog without waiting for the reply, while cancelling only closes it.
 */
package com.sohu.qianfan.uploadcover;

import com.sohu.qianfan.bean.CoverPicBean;

import app.util2.QianfanApi;

import com.sohu.qianfan.base.view.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final UpLoadCoverPicActivity activity;
    final ConfirmDialog dialog;
    final CoverPicBean bean;

    public DeleteConfirmListener(UpLoadCoverPicActivity activity, ConfirmDialog confirmDialog, CoverPicBean coverPicBean) {
        this.activity = activity;
        dialog = confirmDialog;
        bean = coverPicBean;
    }

    @Override
    public void onConfirm() {
        // The callback gets this listener so it can reach the activity and the bean once the
        // server replies.
        QianfanApi.deleteAppGalleryPic(bean.id, new DeleteCoverCallback(this));
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
