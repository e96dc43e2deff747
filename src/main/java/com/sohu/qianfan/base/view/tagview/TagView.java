/*
 * Styles a single-line, centred tag label in code: padding, 13 sp grey text and a light rounded
 * background with a thin border, all sized from the screen density.
 */
package com.sohu.qianfan.base.view.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout: its text in a rounded outline.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        /**
         * Gets only the position, unlike the other two callbacks.
         */
        void onTagLongClick(int position);

        void onTagCrossClick(int position, String text);
    }

    public TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 12 dp sideways and 5 dp vertically, each truncated to whole pixels.
        int padH = (int) (12 * density);
        int padV = (int) (5 * density);
        setPadding(padH, padV, padH, padV);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xff666666);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(15 * density);
        background.setColor(0xfff5f5f5);
        // Border width is one dp truncated to an int, so density 1.5 gives a 1 px stroke.
        background.setStroke((int) density, 0xffdddddd);
        setBackground(background);
        setText(text);
    }
}
