package com.sohu.qianfansdk.live.widget.model;

/**
 * A layout placed beside a highlighted area, on the side gravity names (Gravity.TOP, BOTTOM, LEFT
 * or RIGHT).
 */
public class RelativeGuide {

    public final int layoutRes;
    public final int gravity;

    public RelativeGuide(int layoutRes, int gravity) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
    }
}
