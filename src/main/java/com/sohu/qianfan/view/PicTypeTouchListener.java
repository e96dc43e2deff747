/*
 * Closes the photo-source popup when a touch is lifted above the top of its R.id.pop_layout panel.
 */
package com.sohu.qianfan.view;

import android.view.MotionEvent;
import android.view.View;

import com.sohu.qianfan.R;

class PicTypeTouchListener implements View.OnTouchListener {

    final PicTypePopupWindow popup;

    PicTypeTouchListener(PicTypePopupWindow pictypepopupwindow) {
        popup = pictypepopupwindow;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        int i = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int j = (int) motionevent.getY();
        if (motionevent.getAction() == MotionEvent.ACTION_UP && j < i) {
            popup.dismiss();
        }
        // Returns true for every action so the content view keeps receiving the gesture through
        // ACTION_UP.
        return true;
    }
}
