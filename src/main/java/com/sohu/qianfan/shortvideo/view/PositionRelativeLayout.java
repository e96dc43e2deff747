/*
 * A RelativeLayout that records the screen position of the latest ACTION_DOWN before dispatching
 * normally, so the point of the last tap can be read later through getPosition.
 */
package com.sohu.qianfan.shortvideo.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PositionRelativeLayout extends RelativeLayout {

    public Point lastDownPosition = new Point();

    public PositionRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public PositionRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the same Point instance that each new down overwrites, and (0,0) before any touch.
     */
    public Point getPosition() {
        return lastDownPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Masking drops the pointer index bits. Only the first finger's ACTION_DOWN is recorded,
        // not later ACTION_POINTER_DOWN events.
        switch (action & MotionEvent.ACTION_MASK) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, truncated to whole pixels.
                lastDownPosition.set((int) ev.getRawX(), (int) ev.getRawY());
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
