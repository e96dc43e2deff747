/*
 * Dismisses the owning date popup whenever the view it is attached to is clicked.
 */
package com.sohu.qianfan.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DatePopupWindow popup;

    CancelClickListener(DatePopupWindow datepopwindow) {
        popup = datepopwindow;
    }

    public void onClick(View view) {
        popup.dismiss();
    }
}
