/*
 * Posted to the UI thread by GuideDismissTask, where it dismisses that task's guide popup.
 */
package com.sohu.qianfan.ui.view;

class GuideDismissRunnable implements Runnable {
    final GuideDismissTask task;

    GuideDismissRunnable(GuideDismissTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.popupWindow.dismiss();
    }
}
