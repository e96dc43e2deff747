/*
 * A RelativeLayout that, when its parent gives an exact height and its own layout params hold a
 * positive height, measures against that fixed height. The player fragment wraps its texture
 * render view in it.
 */
package com.sohu.qianfan.space.replay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlayerRelativeLayout extends RelativeLayout {

    public PlayerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度为固定值时按布局参数中的高度测量
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && getLayoutParams().height > 0) {
            // Example: parent exactly 800 px, params 600 px, so children measure against 600;
            // MATCH_PARENT is negative and is left alone.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
