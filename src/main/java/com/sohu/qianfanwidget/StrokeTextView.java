/*
 * Draws text with an outline by rendering it twice per frame: first a thick stroke pass in the
 * stroke color, then a thin fill pass in the fill color or a two-color linear gradient. Outline
 * color, width, gradient direction and gradient colors come from styled attributes at
 * construction, and the fill color starts as the view's current text color. Before each pass,
 * onDraw sets TextView's private current-color field to that pass's color through reflection, so
 * the superclass draws the text with it. Measurement grows the view by the stroke width on every
 * side so the outline fits.
 */
package com.sohu.qianfanwidget;

import com.sohu.qianfan.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class StrokeTextView extends AppCompatTextView {

    public final int defaultStrokeColor = 0xffffd071;
    public final int unitValue = 1;
    public final int zeroValue = 0;
    /**
     * Built lazily by getGradient from the view size at first use and reused on every later draw.
     */
    public LinearGradient gradient;

    public int strokeColor;
    public int strokeSize;
    /**
     * 0 gives a horizontal gradient and any other non-negative value a vertical one; the default
     * -1 turns the gradient off in onDraw.
     */
    public int gradientOrientation;
    public int gradientBeginColor;
    public int gradientFinishColor;
    /**
     * Solid color of the inner pass, used whenever the gradient is off.
     */
    public int fillColor;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qfsdk_widget_StrokeTextView);

        strokeColor = a.getColor(
                R.styleable.qfsdk_widget_StrokeTextView_qfsdk_widget_strokeColor,
                defaultStrokeColor);

        // Defaults to 4 pixels; a value of 0 or less makes onDraw skip the outline and draw the
        // text normally.
        strokeSize = a.getDimensionPixelSize(
                R.styleable.qfsdk_widget_StrokeTextView_qfsdk_widget_strokeSize,
                4);

        gradientOrientation = a.getInt(
                R.styleable.qfsdk_widget_StrokeTextView_qfsdk_widget_gradientOrientation,
                -1);

        gradientBeginColor = a.getColor(
                R.styleable.qfsdk_widget_StrokeTextView_qfsdk_widget_gradientBeginColor,
                zeroValue);

        gradientFinishColor = a.getColor(
                R.styleable.qfsdk_widget_StrokeTextView_qfsdk_widget_gradientFinishColor,
                zeroValue);

        a.recycle();

        fillColor = getCurrentTextColor();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }

    private LinearGradient getGradient() {
        if (gradient == null) {
            // Horizontal runs from the left edge across the full width; the other branch runs from
            // the top across the full height.
            if (gradientOrientation == 0) {
                gradient = new LinearGradient(0, 0, getWidth(), 0,
                        new int[]{gradientBeginColor, gradientFinishColor},
                        null, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, 0, getHeight(),
                        new int[]{gradientBeginColor, gradientFinishColor},
                        null, Shader.TileMode.CLAMP);
            }
        }
        return gradient;
    }

    /**
     * Writes the color straight into TextView's private mCurTextColor field rather than calling
     * setTextColor, which would invalidate the view while it is already inside onDraw; any
     * reflection exception is swallowed, leaving the previous color in place.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Integer realColor = color;

            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, realColor);
            textColorField.setAccessible(false);

        } catch (Exception e) {

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (strokeSize > 0) {
            TextPaint paint = getPaint();

            // Stroke pass: the paint is thickened by strokeSize, with no shader and no fake bold,
            // and super.onDraw draws it in strokeColor.
            setTextColorUseReflection(strokeColor);
            paint.setColor(strokeColor);

            paint.setStrokeWidth(strokeSize);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Clears the gradient left on the shared paint by the previous frame's fill pass, so
            // the outline stays solid.
            paint.setShader(null);
            paint.setFakeBoldText(false);
            paint.setShadowLayer(strokeSize, zeroValue, zeroValue, zeroValue);

            super.onDraw(canvas);

            paint.setShadowLayer(zeroValue, zeroValue, zeroValue, zeroValue);

            setTextColorUseReflection(fillColor);

            // The gradient is used only when enabled and the two colors differ; equal colors,
            // including both left at the default 0, fall back to solid fillColor.
            if (gradientOrientation >= 0 && gradientBeginColor != gradientFinishColor) {
                LinearGradient linearGradient = getGradient();
                paint.setShader(linearGradient);
            } else {
                paint.setColor(fillColor);
            }

            // A stroke width of 0 draws the fill at normal glyph size on top of the wider outline.
            paint.setStrokeWidth(zeroValue);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds room for the outline on each side, e.g. strokeSize 4 turns a 100x40 measurement
        // into 108x48.
        setMeasuredDimension(getMeasuredWidth() + strokeSize * 2, getMeasuredHeight() + strokeSize * 2);
    }
}
