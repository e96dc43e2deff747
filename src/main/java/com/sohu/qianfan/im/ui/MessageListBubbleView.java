/*
 * A chat bubble LinearLayout that keeps the background it was inflated with and switches between
 * two drawables set from outside. showPressed applies the pressed drawable, and
 * setUnPressedDrawable stores and applies the normal one.
 */
package com.sohu.qianfan.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Chat Item View
 *
 */

public class MessageListBubbleView extends LinearLayout {
    public Drawable baseBackground;

    public Drawable showPressedBackground;
    public Drawable pressedDrawable;

    /**
     * Does nothing until setPressedDrawable has given it a non-null drawable.
     */
    public void showPressed() {
        if (pressedDrawable != null) {
            setBackgroundDrawable(pressedDrawable);
        }
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Read after inflation, so this is the background from the layout XML.
        baseBackground = getBackground();
    }

    public void setUnPressedDrawable(Drawable drawable) {
        // A null drawable is ignored and the current background stays in place.
        if (drawable!=null) {
            showPressedBackground = drawable;
            setBackgroundDrawable(showPressedBackground);
        }
    }

    public MessageListBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getBaseBackground() {
        return baseBackground;
    }

    public void setPressedDrawable(Drawable drawable) {
        this.pressedDrawable = drawable;
    }
}
