/*
 * Handles the answer from the car restore dialog; either answer dismisses the dialog first. On
 * confirm it builds the purchase request and calls MyBagCarAdapter.buyGoods with the car's subject
 * and coin.
 */
package com.sohu.qianfan.adapter;

import app.util.UserPrefs;

import java.util.TreeMap;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class RestoreConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    public final ConfirmDialog dialog;
    public final RestoreClickListener clickListener;

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        TreeMap<String, String> params = new TreeMap<>();
        // The anchor is the current user id from UserPrefs, not a bean field, whereas the guard
        // flow sends the bean's uid.
        params.put("anchor", UserPrefs.getUserId());
        params.put("goodsId", clickListener.bean.getGoodsId() + "");
        // timeLevel is always set, which buyGoods relies on when it parses and clamps the value.
        params.put("timeLevel", clickListener.bean.getTimeLevel() + "");
        clickListener.adapter.buyGoods(params, clickListener.bean.getSubject(), clickListener.bean.getCoin());
    }

    public RestoreConfirmListener(RestoreClickListener listener, ConfirmDialog dialog) {
        this.clickListener = listener;
        this.dialog = dialog;
    }
}
