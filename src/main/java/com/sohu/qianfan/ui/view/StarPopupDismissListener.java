/*
 * Unregisters the dismissed StarPopup from EventCenter's global listeners, ending the registration
 * its constructor made, so later events no longer reach it.
 */
package com.sohu.qianfan.ui.view;

import android.widget.PopupWindow;

import app.live.controller.EventCenter;

class StarPopupDismissListener implements PopupWindow.OnDismissListener {

    final StarPopup popup;

    StarPopupDismissListener(StarPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        EventCenter.getInstance().removeGlobalListener(popup);
    }
}
