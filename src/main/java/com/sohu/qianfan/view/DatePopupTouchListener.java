/*
 * Closes the date popup when a touch is lifted above the top of its R.id.date_pop_window panel.
 */
package com.sohu.qianfan.view;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.qianfan.R;

class DatePopupTouchListener implements View.OnTouchListener {

    final DatePopupWindow popup;

    DatePopupTouchListener(DatePopupWindow datepopwindow) {
        popup = datepopwindow;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        int i = popup.contentView.findViewById(R.id.date_pop_window).getTop();
        int j = (int) motionevent.getY();
        if (motionevent.getAction() == MotionEvent.ACTION_UP && j < i) {
            popup.dismiss();
        }
        // Returns true for every action so the content view keeps receiving the gesture through
        // ACTION_UP.
        return true;
    }
}
