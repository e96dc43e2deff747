/*
 * Wraps LinearLayoutManager so that vertical scrolling can be switched off and on at runtime.
 * setScrollEnabled stores a flag, and canScrollVertically returns true only while that flag and
 * the base check both pass.
 */
package com.valsaro.qfsdkgame.wheel.manager;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class WheelLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so the manager acts like a plain LinearLayoutManager until a caller disables
     * it.
     */
    private boolean scrollEnabled = true;

    public WheelLinearLayoutManager(Context context) {
        super(context);
    }

    public WheelLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WheelLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    /**
     * Both conditions must hold, so a horizontal layout stays vertically unscrollable even while
     * the flag is true.
     */
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return scrollEnabled && super.canScrollVertically();
    }
}
