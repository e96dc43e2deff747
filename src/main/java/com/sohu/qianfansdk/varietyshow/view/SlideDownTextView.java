/*
 * Overrides setVisibility to start a 300 ms slide from one view-height above into place, only when
 * the view changes from not visible to visible.
 */
package com.sohu.qianfansdk.varietyshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A tip line that slides down into place each time it is made visible.
 */
public class SlideDownTextView extends TextView {

    public SlideDownTextView(Context context) {
        super(context);
    }

    public SlideDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super.setVisibility changes it. Setting VISIBLE on a view that is already
        // visible, or setting GONE or INVISIBLE, starts no animation.
        boolean appearing = visibility == View.VISIBLE && getVisibility() != View.VISIBLE;
        super.setVisibility(visibility);
        if (appearing) {
            // Y runs from -1 to 0 times the view's own height, and X does not move.
            TranslateAnimation slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            slide.setDuration(300);
            startAnimation(slide);
        }
    }
}
