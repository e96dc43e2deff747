/*
 * Draws text with an outline by running TextView's own drawing twice per frame: first with a wide
 * stroke in strokeColor, then with zero stroke width in fillColor or, when configured, a linear
 * gradient. Before each pass the private current text color of TextView is overwritten by
 * reflection and the paint color is set directly, so the color TextView applies while drawing
 * matches that pass. Stroke and gradient settings come from XML attributes read once in the
 * constructor, and the measured size grows by the stroke width on every side.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sohu.qianfan.R;

import java.lang.reflect.Field;

import app.log.qf.Logger;

/**
 * @Description: 可设置描边的textView({@link #strokeColor} )
 * 可选设置文字渐变色（{@link #gradientBeginColor} {@link #gradientFinishColor}）
 */

public class StrokeTextView extends AppCompatTextView {

    /**
     * 描边颜色
     */
    private int strokeColor;
    /**
     * 填充的颜色（描边内部的）
     */
    private int fillColor;
    /**
     * 描边的宽度
     */
    private int strokeSize;
    /**
     * 默认的描边颜色
     */
    private final int defaultStrokeColor = 0xFFFFD071;
    private final int unitValue = 1;
    /**
     * Default for both gradient colors, so when neither is set they compare equal and onDraw skips
     * the gradient.
     */
    private final int zeroValue = 0;

    /**
     * 渐变的方式
     */
    private int gradientOrientation;
    /**
     * 渐变开始颜色
     */
    private int gradientBeginColor;
    /**
     * 渐变结束颜色
     */
    private int gradientFinishColor;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Defaults when the attribute is absent: stroke color defaultStrokeColor, stroke size 4
        // px, orientation -1 (no gradient).
        strokeColor = attributes.getColor(R.styleable.StrokeTextView_strokeColor, defaultStrokeColor);
        strokeSize = attributes.getDimensionPixelSize(R.styleable.StrokeTextView_strokeSize, 4);
        gradientOrientation = attributes.getInt(R.styleable.StrokeTextView_gradientOrientation, -1);
        gradientBeginColor = attributes.getColor(R.styleable.StrokeTextView_gradientBeginColor, zeroValue);
        gradientFinishColor = attributes.getColor(R.styleable.StrokeTextView_gradientFinishColor, zeroValue);
        attributes.recycle();
        // Read after the attributes so fillColor starts as whatever text color the layout or style
        // set; later setTextColor calls do not update it, only setFillColor does.
        fillColor = getCurrentTextColor();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds strokeSize to each side, e.g. strokeSize 4 turns a 100x40 measurement into 108x48,
        // leaving room for the outline.
        setMeasuredDimension(getMeasuredWidth() + 2 * strokeSize, getMeasuredHeight() + 2 * strokeSize);

    }

    /**
     * 设置填充颜色
     *
     * @param fillColor 填充颜色
     */
    public void setFillColor(@ColorInt int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative stroke size draws the text once with TextView's normal behaviour.
        if (strokeSize > 0) {
            TextPaint paint = getPaint();

            // 先绘制边框颜色
            setTextColorUseReflection(strokeColor);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeSize);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The paint is shared between passes and frames, so the shader left by the previous
            // fill pass is cleared here; otherwise the outline would be drawn with the gradient.
            paint.setShader(null);
            paint.setFakeBoldText(false);
            paint.setShadowLayer(strokeSize, 0, 0, 0);
            super.onDraw(canvas);

            // 重置状态
            paint.setShadowLayer(0, 0, 0, 0);
            // 后绘制文字颜色
            setTextColorUseReflection(fillColor);
            // The default orientation -1 skips the gradient and uses fillColor. Equal begin
            // and finish colours also fall back to fillColor.
            if (gradientOrientation >= 0 && gradientBeginColor != gradientFinishColor) {
                paint.setShader(getGradient());
            } else {
                paint.setColor(fillColor);
            }
            // 填充模式
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private LinearGradient gradient;

    private LinearGradient getGradient() {
        // Built once on first use from the view's size at that moment; later size changes keep the
        // cached gradient. Orientation 0 runs left to right across the width, any other
        // non-negative value runs top to bottom.
        if (gradient == null) {
            if (gradientOrientation == 0) {
                gradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{gradientBeginColor, gradientFinishColor}, null, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, 0, getHeight(), new int[]{gradientBeginColor, gradientFinishColor}, null, Shader.TileMode.CLAMP);
            }
        }
        return gradient;
    }


    /**
     * hack textColor
     *
     * @param color 设置的颜色
     */
    private void setTextColorUseReflection(int color) {
        try {
            // If the field cannot be found or set, the exception is only logged and drawing
            // continues with the paint colors set in onDraw.
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

}
