/*
 * Runnable posted by the dialog that clears the beauty icon label when it fires.
 */
package com.sohu.qianfan.live.ui.dialog;

class ResetBeautyIconTask implements Runnable {

    final OperateUserDialog dialog;

    ResetBeautyIconTask(OperateUserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.setBeautyIconState(false);
    }
}
