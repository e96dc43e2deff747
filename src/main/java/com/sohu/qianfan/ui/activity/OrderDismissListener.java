/*
 * Cancels OrderActivity's httpRequest whenever the attached dialog is dismissed, so closing the
 * dialog by any route also stops the request.
 */
package com.sohu.qianfan.ui.activity;

import android.content.DialogInterface;

class OrderDismissListener implements DialogInterface.OnDismissListener {

    final OrderActivity activity;

    OrderDismissListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.httpRequest.cancel();
    }
}
