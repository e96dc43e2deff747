/*
 * Calls onPressed as soon as a finger goes down and returns false, so the view still handles the
 * rest of the touch.
 */
package com.sohu.qianfan.view;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnTouchClickListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onPressed(v);
        }
        return false;
    }

    public abstract void onPressed(View view);
}
