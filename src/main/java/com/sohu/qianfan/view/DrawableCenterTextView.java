/*
 * Draws a text view whose left or top compound drawable is centred together with its text, by
 * shifting the canvas before the normal text drawing runs.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    /**
     * 将左侧或顶部的图片连同文字一起居中绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        // getCompoundDrawables returns left, top, right and bottom; only the first two are handled
        // here.
        Drawable[] drawables = getCompoundDrawables();
        //取得第一个的方向的Drawable
        Drawable drawable = drawables[0];
        if (drawable != null) {
            int drawablePadding = getCompoundDrawablePadding();
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + drawable.getIntrinsicWidth() + drawablePadding;

            // The shift is half the free width, with the text measured as one line: a 300 px view,
            // 100 px text, 40 px icon and 10 px padding give a 150 px body and a 75 px shift.
            canvas.translate((getWidth() - bodyWidth) / 2, 0f);
        }

        float textSize = getPaint().getTextSize();
        //取得第二个方向的Drawable
        Drawable drawable1 = drawables[1];

        if (drawable1 != null) {
            int drawablePadding = getCompoundDrawablePadding();
            float textHeight = textSize;
            float bodyHeight = textHeight + drawable1.getIntrinsicHeight() + drawablePadding + 10;

            // Top padding pushes the body down by the whole gap, and the translate lifts it back
            // by half: height 200 and body 100 give padding 100 and a shift of -50.
            setPadding(0, (int) (getHeight() - bodyHeight), 0, 0);
            canvas.translate(0f, (bodyHeight - getHeight()) / 2);
        }

        super.onDraw(canvas);
    }
}
