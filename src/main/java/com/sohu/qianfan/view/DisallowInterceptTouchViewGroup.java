/*
 * FrameLayout that, once a move event passes through it, asks its ancestors not to intercept the
 * rest of the gesture. It also claims any down event that no child handles, so the gesture keeps
 * coming to it.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 移动时禁止父控件拦截触摸事件，并消费按下事件
 */
public class DisallowInterceptTouchViewGroup extends FrameLayout {
    public DisallowInterceptTouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisallowInterceptTouchViewGroup(Context context) {
        super(context);
    }

    public DisallowInterceptTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only moves trigger the request, so a plain tap still goes through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_MOVE){
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for the down makes this view the gesture's target when no child took it.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            return true;
        }
        return super.onTouchEvent(event);
    }
}
