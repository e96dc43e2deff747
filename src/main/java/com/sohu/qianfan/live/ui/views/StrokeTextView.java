/*
 * Draws outlined text by painting the same text twice in onDraw. The first pass uses the stroke
 * color and width with a stroked, fake-bold paint; the second repaints the text on top with its
 * own color and no stroke. Because TextView.onDraw sets the paint color from its private
 * mCurTextColor, each pass writes that field by reflection before calling super.onDraw. A separate
 * method plays a short pop-out scale animation on the view.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import res.R;

import app.log.qf.Logger;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.lang.reflect.Field;

/**
 * Describe:
 * 描边自定义textview
 * 可以设置描边颜色和描边宽度
 */

public class StrokeTextView extends TextView {
    /**
     * When changeQuickRedirect is set and PatchProxy supports a call, onDraw or
     * setTextColorUseReflection hands the call to PatchProxy and skips its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int DEFAULT_STROKE_COLOR = 0xffffd071;
    //描边颜色
    private int strokeColor;
    //描边宽度
    private int strokeWidth;
    //文字本身颜色
    private int textColor;
    /**
     * Set by StrokeTextAnimatorListener while the scale animation runs.
     */
    boolean animating;
    /**
     * Created on the first playScaleAnimation call and reused after that.
     */
    private AnimatorSet scaleAnimator;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // Index 0 of the styleable is read as the stroke color and index 1 as the stroke width, so
        // those indexes must match the attribute order in R.styleable.StrokeTextView.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeColor = array.getColor(0, DEFAULT_STROKE_COLOR);
        // The default width is 4 pixels when the attribute is missing.
        strokeWidth = array.getDimensionPixelSize(1, 4);
        array.recycle();
        //记录文字本身颜色
        textColor = getCurrentTextColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // When changeQuickRedirect is set and PatchProxy supports the call, it is handed over and
        // no text is drawn here.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 6533)) {
            PatchProxy.accessDispatchVoid(new Object[]{canvas}, this, changeQuickRedirect, false, 6533);
            return;
        }
        // Both passes change this same shared paint, so the second pass must restore every setting
        // the first one changed.
        TextPaint paint = this.getPaint();
        // The field has to be written as well as the paint, because TextView.onDraw sets the paint
        // color from mCurTextColor and would otherwise undo setColor.
        setTextColorUseReflection(strokeColor);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //开始粗体
        paint.setFakeBoldText(true);
        //关闭阴影
        paint.setShadowLayer(1, 0, 0, 0);
        // Stroke pass: the widened, bold glyphs in strokeColor form the outline behind the text.
        super.onDraw(canvas);
        //画文字本身颜色
        setTextColorUseReflection(textColor);
        // Restores the color captured in the constructor, so a text color changed later with
        // setTextColor is overwritten on every draw.
        paint.setColor(textColor);
        // With zero stroke and no fake bold, this pass draws glyphs narrower than the first,
        // leaving a ring of stroke color visible around them.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(false);
        paint.setShadowLayer(0, 0, 0, 0);
        super.onDraw(canvas);
    }

    /**
     * 用反射修改mCurTextColor成员变量
     */
    private void setTextColorUseReflection(int color) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{color}, this, changeQuickRedirect, false, 6534)) {
            PatchProxy.accessDispatchVoid(new Object[]{color}, this, changeQuickRedirect, false, 6534);
            return;
        }
        Field textColorField;
        try {
            // Looks the field up on TextView itself, since it is private there and getField would
            // not find it.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (Exception e) {
            // If reflection fails, the error is logged and drawing goes on with whatever color
            // TextView keeps.
            Logger.log(e);
        }

    }

    /**
     * Pops the text: scales up and back to its size. A running pop is cancelled first, which
     * resets the scale, so each hit starts from the normal size.
     */
    public void playScaleAnimation() {
        // The animator and its listener are built only once, so later calls reuse the same
        // AnimatorSet.
        if (scaleAnimator == null) {
            scaleAnimator = new AnimatorSet();
            // Both axes go from 1 to 1.5 and back to 1 together, through the view's scaleX and
            // scaleY properties.
            scaleAnimator.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.5f, 1f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.5f, 1f));
            // The 300 ms covers the whole grow-and-shrink cycle.
            scaleAnimator.setDuration(300);
            scaleAnimator.addListener(new StrokeTextAnimatorListener(this));
        } else if (animating) {
            // Only cancelled when the listener has marked it as running; a finished animator is
            // simply started again.
            scaleAnimator.cancel();
        }
        scaleAnimator.start();
    }
}
