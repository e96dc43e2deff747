/*
 * Vertical LinearLayout that shows a row of page-indicator dots. setPagers stores the page array
 * and rebuilds that row, and the row is cleared on every call. Only the dots row is added as a
 * child of this view.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util2.DensityUtil;

public class EmojiIndicator extends LinearLayout {

    private LinearLayout pageLayout;
    private LinearLayout dotsLayout;

    private int[] pagers;
    private int dotSize;
    private int currentIndex;

    public EmojiIndicator(Context context) {
        this(context, null);
    }

    public EmojiIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        pageLayout = new LinearLayout(context);
        dotsLayout = new LinearLayout(context);
        // The row wraps its content width and is 20 dp tall, converted to pixels for the screen
        // density by DensityUtil.dip2px.
        addView(dotsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(context, 20));
    }

    /**
     * Passing null leaves the dots row empty.
     */
    public void setPagers(int[] pagers) {
        this.pagers = pagers;
        updateDots();
    }

    private void updateDots() {
        // The row is cleared first so that repeated setPagers calls don't stack old dots.
        dotsLayout.removeAllViews();
        if (pagers != null) {
            for (int i = 0; i < pagers.length; i++) {
            }
        }
    }
}
