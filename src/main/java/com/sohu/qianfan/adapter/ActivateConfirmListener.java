/*
 * Handles the answer from the guard activation dialog; either answer dismisses the dialog first.
 * On confirm it builds the purchase request from the tapped guard bean and passes it to
 * MyBagGuardAdapter.buyGoods.
 */
package com.sohu.qianfan.adapter;

import java.util.TreeMap;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class ActivateConfirmListener implements ConfirmDialog.ConfirmDialogListener {

    public final ConfirmDialog dialog;
    public final ActivateClickListener clickListener;

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        // A TreeMap keeps the request keys sorted. Numeric bean fields become strings, and
        // timeLevel is always present, which buyGoods needs because it parses that entry with
        // Integer.parseInt.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchor", clickListener.bean.uid);
        params.put("goodsId", clickListener.bean.goodsId + "");
        params.put("roomId", clickListener.bean.roomId + "");
        params.put("timeLevel", clickListener.bean.timeLevel + "");
        // The subject and coin go along separately: subject labels the result screen, and coin is
        // passed through to buyGoods.
        clickListener.adapter.buyGoods(params, clickListener.bean.subject, clickListener.bean.coin);
    }

    public ActivateConfirmListener(ActivateClickListener listener, ConfirmDialog dialog) {
        this.clickListener = listener;
        this.dialog = dialog;
    }
}
