package com.sohu.qianfan.ui.dialog;

import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.DemandShowBean;

/**
 * Confirming the demand dialog books the show it was opened for.
 */
class ConfirmListener implements ConfirmDialog.OnConfirmListener {

    final RepertoireShowLayout layout;
    final DemandShowBean bean;

    ConfirmListener(RepertoireShowLayout layout, DemandShowBean bean) {
        this.layout = layout;
        this.bean = bean;
    }

    @Override
    public void onConfirm() {
        layout.orderDemand(bean);
    }
}
