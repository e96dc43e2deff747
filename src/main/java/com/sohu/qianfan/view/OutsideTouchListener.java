/*
 * Touch handler for the popup's content view that dismisses the popup when a touch is released
 * above the top of city_pop_window.
 */
package com.sohu.qianfan.view;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.qianfan.R;

class OutsideTouchListener implements View.OnTouchListener {


    final CitySelectPopup popup;

    OutsideTouchListener(CitySelectPopup tmpPopup) {
        this.popup = tmpPopup;
    }

    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView
                .findViewById(R.id.city_pop_window).getTop();
        int y = (int) event.getY();
        // Example: with the panel top at 800 and a release at y 500, the popup is dismissed;
        // returning true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
