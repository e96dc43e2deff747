/*
 * A FrameLayout that watches where each gesture starts relative to one registered view. On
 * ACTION_DOWN outside that view's on-screen rectangle, it asks the listener, and if the listener
 * returns true the event goes no further. All other events, and every event while no inside view
 * is set, take normal dispatch.
 */
package com.sohu.qianfan.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DispatchInputFrameLayout extends FrameLayout {

    public View insideView;
    public OnTouchOutsideListener touchOutsideListener;

    public DispatchInputFrameLayout(@NonNull Context context) {
        super(context);
    }

    public DispatchInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchInputFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                    @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen box, counting edges as
     * inside. A view at (100,200) sized 50x40 covers x 100–150 and y 200–240. A null view counts
     * as not outside.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null) {
            int[] l = {0, 0};
            view.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // 如果是在 view 的邊界上,也不算是touch outside
            return !((event.getRawX() >= left && event.getRawX() <= right) && (event.getRawY() >= top && event.getRawY() <= bottom));
        }
        return false;
    }

    public void setInsideView(View view) {
        this.insideView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (insideView != null) {
            // Only the start of a gesture is tested; moves and ups pass through unchanged.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isTouchOutside(insideView, ev)) {
                    // If the listener returns false, or none is set, the outside touch still
                    // reaches the children.
                    if (touchOutsideListener != null && touchOutsideListener.onTouchOutside()) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchOutsideListener(OnTouchOutsideListener registerClass) {
        this.touchOutsideListener = registerClass;
    }

    public interface OnTouchOutsideListener {
        boolean onTouchOutside();
    }

}
