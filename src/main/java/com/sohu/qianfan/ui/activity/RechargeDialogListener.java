/*
 * Two-button handler for a MessageDialog: both buttons dismiss it, and the right one then opens
 * RechargeActivity for the captured order id and amount. These values are fixed at construction,
 * so each listener serves one order.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;

import app.dialog.MessageDialog;

final class RechargeDialogListener implements MessageDialog.DualClickListener {

    final MessageDialog gateway;
    final Context context;
    final String orderId;
    final long amount;

    RechargeDialogListener(MessageDialog gateway, Context context, String orderId, long amount) {
        this.gateway = gateway;
        this.context = context;
        this.orderId = orderId;
        this.amount = amount;
    }

    @Override
    public void onLeftClick() {
        gateway.dismiss();
    }

    @Override
    public void onRightClick() {
        gateway.dismiss();
        RechargeActivity.launch(context, orderId, amount);
    }
}
