/*
 * Runs after the one-second delay posted by playResult: it shows the prize page, restores all
 * three closed boxes and re-enables digging.
 */
package com.sohu.qianfan.live.module.digger;

import com.sohu.qianfan.bean.DigGiftBean;

/**
 * 挖宝箱任务
 */

class DiggerResultTask implements Runnable {

    final DiggerDialog dialog;
    final DigGiftBean bean;

    DiggerResultTask(DiggerDialog themedDialog, DigGiftBean digGiftBean) {
        this.dialog = themedDialog;
        this.bean = digGiftBean;
    }

    @Override
    public void run() {
        dialog.showSuccess(bean);
        dialog.showNormalBoxes();
        dialog.resetDigButtons();
    }
}
