/*
 * Handles the two buttons of a confirm dialog raised for one show: the left button only closes the
 * layout's confirmDialog, and the right one books the show.
 */
package com.sohu.qianfan.live.module.ondemand;

import com.sohu.qianfan.bean.DemandShowBean;

import app.dialog.MessageDialog;

class DemandShowActionListener implements MessageDialog.DualClickListener {

    final RepertoireShowLayout layout;
    final DemandShowBean demand;

    DemandShowActionListener(RepertoireShowLayout layout, DemandShowBean demand) {
        this.layout = layout;
        this.demand = demand;
    }

    @Override
    public void onLeftClick() {
        layout.confirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // The dialog is not dismissed here, so closing it after a booking is left to the layout.
        layout.requestBook(demand);
    }
}
