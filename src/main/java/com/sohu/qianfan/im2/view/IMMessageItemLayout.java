/*
 * Builds a horizontal chat-message row. The constructor reads which side the row is on, inflates
 * the matching left or right template into itself, and records how many children that template
 * added. Children declared inside this layout in XML are appended after the template, so
 * onFinishInflate moves the first of them into the template's item_content container.
 * readAttributes must run before initView, because side picks the template.
 */
package com.sohu.qianfan.im2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;


public class IMMessageItemLayout extends LinearLayout {

    /**
     * Side.LEFT or Side.RIGHT, read from the attributes; any other value gets the right template
     * and no alignment.
     */
    public int side;

    /**
     * Child count right after the template was inflated, which is also the index of the first
     * child declared in XML.
     */
    public int contentIndex;

    public IMMessageItemLayout(Context context) {
        this(context, null);
    }

    public IMMessageItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMMessageItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);

        initView();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Skipped when the layout declares no children of its own, since the count then equals
        // contentIndex.
        if (getChildCount() > contentIndex)
            moveChildToContent(contentIndex);
    }

    /**
     * 把指定位置的子视图移进content
     */
    public final void moveChildToContent(int index) {
        // Only the child at index is moved into item_content; an index outside the children leaves
        // the layout unchanged.
        final int num = getChildCount();

        View target = null;
        for (int i=0; i<num; i++) {
            View child = getChildAt(i);
            if (i == index) {
                removeView(child);
                target = child;
            }
        }
        if (target != null) {
            ViewGroup content = findViewById(R.id.item_content);
            content.addView(target);
        }
    }

    public final void initView() {
        int resId = side == Side.LEFT ? R.layout.item_instance_mesage_left : R.layout.item_instance_mesage_right;
        View.inflate(getContext(), resId, this);

        contentIndex = getChildCount();

        setOrientation(HORIZONTAL);

        switch (side) {
            case Side.LEFT:
                layoutLeft();
                break;
            case Side.RIGHT:
                alignRight();
                break;
            default:
                break;
        }
    }

    public final void layoutLeft() {

    }

    public final void alignRight() {
        setGravity(Gravity.RIGHT);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IMMessageItemLayout);
        // Reads index 0 of the styleable and defaults to Side.LEFT when the attribute is not set.
        side = ta.getInt(0, Side.LEFT);
        ta.recycle();
    }

    public static class Side {
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }
}
