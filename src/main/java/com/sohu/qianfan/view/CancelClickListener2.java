/*
 * Click handler for CitySelectPopup's cancel button; clicking it only dismisses the popup.
 */
package com.sohu.qianfan.view;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {



    final CitySelectPopup popup;
    CancelClickListener2(CitySelectPopup tmpPopup) {
        this.popup = tmpPopup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
    
}
