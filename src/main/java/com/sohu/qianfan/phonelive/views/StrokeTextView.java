/*
 * Draws outlined text with a second TextView that is never added to the hierarchy, built from the
 * same attributes, whose paint strokes the glyphs in strokeColor. Each onDraw paints that copy
 * first and this view's normal fill over it. Measure copies the current text to the copy and
 * measures it with the same specs, layout gives it the same bounds, and layout params are
 * mirrored. setStrokeText can also play a scale bounce.
 */
package com.sohu.qianfan.phonelive.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 描边文本框
 */

public class StrokeTextView extends TextView {

    /**
     * Measured, laid out and drawn by hand from this view's own callbacks.
     */
    private TextView strokeView = null;

    private int strokeWidth;
    private int strokeColor;

    private AnimatorSet animatorSet;

    private static final int DEFAULT_STROKE_COLOR = 0xFFFFD071;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    boolean strokeEnabled = false;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built with the same attributes, so text size, typeface and padding match the fill text.
        strokeView = new TextView(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Attribute 0 of the styleable is the stroke color and 1 the stroke width, with defaults
        // of DEFAULT_STROKE_COLOR and 4 px.
        strokeColor = array.getColor(0, DEFAULT_STROKE_COLOR);
        strokeWidth = array.getDimensionPixelSize(1, 4);
        array.recycle();

        updateStroke();
    }

    public void updateStroke() {
        // STROKE style draws glyph outlines strokeWidth wide in the text color. Gravity is copied
        // at call time, so this must run again after the gravity changes.
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeView.getText();

        // The text is compared on every measure, and the copy is updated only when it differs.
        if (text == null || !text.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so both views get the same size.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // draw(canvas) is called on the copy directly, so only the width and height from this
        // layout affect where it paints.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the fill over it, which hides the inner half of the
        // stroke and leaves only the outer rim visible.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }


    public void setStrokeText(CharSequence text, boolean animate) {
        setText(text);
        if (animate) playScaleAnimation();
    }

    public void playScaleAnimation() {
        // The set is reused; canceling a running one makes a new call start again from scale 3.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        } else {
            animatorSet.cancel();
        }

        // Scale keyframes 3, 0.3, 1.5, 0.6 and 1 over 500 ms with deceleration, ending at normal
        // size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 3, 0.3f, 1.5f, 0.6f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 3, 0.3f, 1.5f, 0.6f, 1f);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(500);

        // Old listeners are dropped so each run has just the one listener added next.
        animatorSet.removeAllListeners();
        animatorSet.addListener(new ScaleAnimatorListener(StrokeTextView.this));
        animatorSet.start();
    }
}
