/*
 * Builds a text view whose background is a GradientDrawable assembled from XML attributes (fill,
 * stroke, and one radius or four corner radii). The same attributes can replace the text with a
 * single bitmap image span and give the text a pressed or selected colour. Every constructor calls
 * initAttributes, which creates backgroundDrawable. The public setters then change that same
 * drawable in place, so they depend on a constructor having run first. setTextColorRes,
 * setTextDrawable and setStrokeStyle resolve resource ids through getResources, but setSolidColor
 * passes its argument straight to the drawable.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sohu.qianfan.R;

/**
 * 自定义TextView，可配置 [纯色、带img、边框颜色、圆角] 的背景 <br/>
 * 配置是否可点击，配置段的点击效果 及 独立的文字的点击效果 <br/>
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * The one background shared by initAttributes and every setter; the setters change it in place
     * rather than building a new one.
     */
    public GradientDrawable backgroundDrawable;

    public final void initAttributes(Context context, AttributeSet attrs) {
        //init custom attribute
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomTextView);
        // Missing colour attributes default to 0, which as an ARGB value is fully transparent, so
        // an unset fill or stroke draws nothing visible.
        int solidColor = a.getColor(R.styleable.CustomTextView_textSolidColor, 0);
        int strokeColor = a.getColor(R.styleable.CustomTextView_textStrokeColor,
                0);
        // Radii are in pixels, and the default of 0 means "not set" in the corner checks below.
        int cornerRadius = a.getDimensionPixelSize(
                R.styleable.CustomTextView_textRadius, 0);
        int topleftRadius = a.getDimensionPixelSize(
                R.styleable.CustomTextView_textLeftTopRadius, 0);
        int bottomleftRadius = a.getDimensionPixelSize(
                R.styleable.CustomTextView_textLeftBottomRadius, 0);
        int toprightRadius = a.getDimensionPixelSize(
                R.styleable.CustomTextView_textRightTopRadius, 0);
        int bottomrightRadius = a.getDimensionPixelSize(
                R.styleable.CustomTextView_textRightBottomRadius, 0);
        int strokeWidth = a.getDimensionPixelSize(
                R.styleable.CustomTextView_textStrokeWidth, 0);
        Drawable attrsDrawable = a.getDrawable(R.styleable.CustomTextView_textDrawable);
        //文字点击效果
        int normalTextColor = a.getColor(R.styleable.CustomTextView_textNormalTextColor, 0);
        int pressedTextColor = a.getColor(R.styleable.CustomTextView_textSelectedTextColor, 0);

        // Every value is copied into a local first because the TypedArray must not be read after
        // recycle.
        a.recycle();

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setStroke(strokeWidth, strokeColor);
        backgroundDrawable.setColor(solidColor);
        // A uniform radius above 0 wins over the per-corner attributes, which are used only when
        // it is 0. Example: textRadius 8px with textLeftTopRadius 4px gives all four corners 8px.
        if (cornerRadius > 0) {
            backgroundDrawable.setCornerRadius(cornerRadius);
        } else if (topleftRadius > 0 || bottomleftRadius > 0 || toprightRadius > 0
                || bottomrightRadius > 0) {
            // setCornerRadii takes 8 floats, an x/y pair per corner in the order top-left,
            // top-right, bottom-right, bottom-left; each radius is repeated to make circular
            // corners.
            backgroundDrawable.setCornerRadii(new float[] {
                    topleftRadius, topleftRadius, toprightRadius, toprightRadius,
                    bottomrightRadius, bottomrightRadius, bottomleftRadius, bottomleftRadius
            });
        }

        setBackgroundDrawable(backgroundDrawable);

        // The drawable must be a BitmapDrawable; any other drawable type fails the cast with a
        // ClassCastException.
        if (attrsDrawable != null) {
            BitmapDrawable drawable = (BitmapDrawable) attrsDrawable;
            ImageSpan imageSpan = new ImageSpan(getContext(), drawable.getBitmap());
            // The image span covers the whole placeholder, so its characters are not drawn.
            // Because this runs after the super constructor, it replaces any text set in XML.
            String text = "[icon]";
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }

        //文字点击状态
        if (normalTextColor != 0 && pressedTextColor != 0) {
            setClickable(true);
            // ColorStateList uses the first row whose states all hold, and the empty row at index
            // 2 matches anything, so it must stay last. Selected or pressed gives the pressed
            // colour; otherwise the normal colour is used.
            int[][] states = new int[3][1];
            states[0] = new int[] {
                    android.R.attr.state_selected
            };
            states[1] = new int[] {
                    android.R.attr.state_pressed
            };
            states[2] = new int[0];
            int[] colors = new int[] {
                    pressedTextColor,
                    pressedTextColor,
                    normalTextColor
            };
            ColorStateList colorList = new ColorStateList(states, colors);
            setTextColor(colorList);
        } else {
            // This runs after the super constructor, so it overrides a clickable setting given in
            // XML.
            setClickable(false);
        }

    }

    /**
     * With null attrs every value falls back to its default, giving a transparent,
     * square-cornered, non-clickable view.
     */
    public CustomTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 设置textview的圆角
     *
     * @param leftTopRadius
     * @param leftBottomRadius
     * @param rightTopRadius
     * @param rightBottomRadius
     */
    public void setCornerRadii(int leftTopRadius, int leftBottomRadius, int rightTopRadius, int
            rightBottomRadius) {
        // The parameter order (left-top, left-bottom, right-top, right-bottom) differs from the
        // array order, so swapping arguments swaps corners. Zero values are applied too, which
        // replaces any uniform radius.
        backgroundDrawable.setCornerRadii(new float[] {
                leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius
        });
        setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * 设置textview文字的状态
     *
     * @param normalTextColorResId
     * @param pressedTextColorResId
     */
    public void setTextColorRes(int normalTextColorResId, int pressedTextColorResId) {
        // These are resolved colour values. A resource that resolves to transparent (0) therefore
        // disables the state colours, the same as on the XML path.
        int normalTextColorRes = getResources().getColor(normalTextColorResId);
        int pressedTextColorRes = getResources().getColor(pressedTextColorResId);
        if (normalTextColorRes != 0 && pressedTextColorRes != 0) {
            setClickable(true);
            // Uses the same state table as initAttributes: selected or pressed gives the pressed
            // colour, anything else the normal colour.
            int[][] states = new int[3][1];
            states[0] = new int[] {
                    android.R.attr.state_selected
            };
            states[1] = new int[] {
                    android.R.attr.state_pressed
            };
            states[2] = new int[0];
            int[] colors = new int[] {
                    pressedTextColorRes,
                    pressedTextColorRes,
                    normalTextColorRes
            };
            ColorStateList colorList = new ColorStateList(states, colors);
            setTextColor(colorList);
        } else {
            setClickable(false);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param colorRes
     */
    public void setSolidColor(int colorRes) {
        // The argument goes straight to GradientDrawable.setColor, so it must be an ARGB colour
        // value, not a resource id.
        backgroundDrawable.setColor(colorRes);
        setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * 设置图片
     *
     * @param drawableRes
     */
    public void setTextDrawable(int drawableRes) {
        // 0 is never a valid resource id, so passing it leaves the current text unchanged.
        if (drawableRes != 0) {
            // The same BitmapDrawable restriction as in initAttributes applies here.
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(drawableRes);
            ImageSpan imageSpan = new ImageSpan(getContext(), drawable.getBitmap());
            String text = "[icon]";
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }

    /**
     * 设置描边颜色
     *
     * @param strokeWidth
     * @param colorRes
     */
    public void setStrokeStyle(int strokeWidth, int colorRes) {
        // Unlike setSolidColor, the colour here is a resource id resolved through getResources;
        // the width is in pixels.
        backgroundDrawable.setStroke(strokeWidth, getResources().getColor(colorRes));
    }
}
