/*
 * RadioButton that centers its left drawable together with its text by shifting the canvas before
 * the normal draw.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class DrawableCenterRadioButton extends RadioButton {
    public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterRadioButton(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Index 0 is the left compound drawable; without one, the button draws as usual.
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // Shifts by half the free width: with width 300, text 60, drawable 24 and padding 6,
            // the body is 90 wide and the shift is 105.
            canvas.translate((getWidth() - bodyWidth) / 2f, 0);
        }
        super.onDraw(canvas);
    }
}
