/*
 * Lays out a text child followed by a second child. The second child sits right after the end of
 * the text's last line when it fits in the available width, and otherwise goes on its own row
 * underneath. onMeasure works out the text's vertical offset and the second child's left and top
 * offsets and stores them in the three public int fields. onLayout then places both children from
 * those fields, so layout depends on a preceding measure pass. Both passes read children 0 and 1
 * through MarginLayoutParams, and onMeasure casts child 0 to TextView.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.runtime.DeviceInfo;

/**
 * <p>文本后接第二个子View的布局，放得下时紧跟文本最后一行，否则换行显示<p/>
 */
public class TextImageLayout extends ViewGroup {
    public static final String TAG = "TextImageLayout";
    /**
     * Vertical offset of the text child. It is nonzero only when the text fits on one line and the
     * second child is taller, so the text is centered against it.
     */
    public int firstChildTop = 0;
    /**
     * Offset of the second child from the padding edge, before its own margin; set by onMeasure.
     */
    public int secondChildLeft;
    public int secondChildTop;

    public TextImageLayout(Context context) {
        this(context, null);
    }

    public TextImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Every path wraps params as MarginLayoutParams, so the margin casts in onMeasure and
        // onLayout hold for children added in code.
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 获取偏移量
        int pl = getPaddingLeft();
        int pt = getPaddingTop();

        View firstChildView = getChildAt(0);
        View secondChildView = getChildAt(1);

        //默认位置,暂不支持Gravity属性
        int lm = ((MarginLayoutParams) firstChildView.getLayoutParams()).leftMargin;
        int firstLeft = pl + lm;
        int firstTop = pt + firstChildTop;
        firstChildView.layout(firstLeft, firstTop, firstLeft + firstChildView.getMeasuredWidth(), firstTop + firstChildView.getMeasuredHeight());

        MarginLayoutParams lp = (MarginLayoutParams) secondChildView.getLayoutParams();
        int secondLeft = pl + secondChildLeft + lp.leftMargin;
        int secondTop = pt + secondChildTop + lp.topMargin;
        secondChildView.layout(secondLeft, secondTop, secondLeft + secondChildView.getMeasuredWidth(), secondTop + secondChildView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // With fewer than two children the plain ViewGroup measurement is used, and the offset
        // fields keep their earlier values.
        if (count < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //用于保存宽高的临时变量
        int width = 0;
        int height = 0;

        MarginLayoutParams firstLp;

        // Resets the shared offsets so values from an earlier pass don't carry into this one.
        secondChildTop = 0;
        secondChildLeft = 0;
        firstChildTop = 0;

        TextView firstChildView = (TextView) getChildAt(0);
        // A width spec of 0 is UNSPECIFIED with size 0, so the text is measured unwrapped: its
        // width is the full single-line width and its height one line.
        measureChild(firstChildView, 0, heightMeasureSpec);
        int firstChildFirstLineWidth = firstChildView.getMeasuredWidth();
        int firstChildFirstLineHeight = firstChildView.getMeasuredHeight();

        // Measures again with the real width spec; this second result is what the TextView keeps
        // for layout.
        measureChild(firstChildView, widthMeasureSpec, heightMeasureSpec);
        int firstChildWidth = firstChildView.getMeasuredWidth();
        int firstChileHeight = firstChildView.getMeasuredHeight();

        firstLp = (MarginLayoutParams) firstChildView.getLayoutParams();
        int firstLines = 1;
        // A height greater than the single-line height means the text wrapped.
        if (firstChileHeight > firstChildFirstLineHeight) {
            // Estimates the line count from the two widths. For example, a 500px single line in a
            // 200px-wide view gives ceil(2.5) = 3 lines, and the last line's width is the
            // remainder, 500 % 200 = 100.
            firstLines = (int) Math.ceil(firstChildFirstLineWidth * 1.0d / firstChildWidth);
            int lastLineWidth = firstChildFirstLineWidth % firstChildWidth;
            height += firstLp.topMargin + firstChileHeight + firstLp.bottomMargin;
            // Adds 0.6 of the text size per wrapped line as an allowance; with text size 30 and 3
            // lines that is 36, so the second child starts at 136 plus the right margin. The
            // compound assignment truncates the float back to int.
            lastLineWidth += (firstChildView.getTextSize() * 0.6f) * (firstLines - 1);
            secondChildLeft = lastLineWidth + firstLp.rightMargin;
            width += firstChildWidth + firstLp.rightMargin + firstLp.leftMargin;
            // From here on this holds one line's height, used to align the second child with the
            // last line.
            firstChileHeight = firstChileHeight / firstLines;
        } else {
            width += firstChildWidth + firstLp.rightMargin + firstLp.leftMargin;
            height += firstLp.topMargin + firstChileHeight + firstLp.bottomMargin;
            // Single line: the second child starts right after the text and both of its horizontal
            // margins.
            secondChildLeft = width;
        }

        View secondChildView = getChildAt(1);
        measureChild(secondChildView, widthMeasureSpec, heightMeasureSpec);
        int secondChildWidth = secondChildView.getMeasuredWidth();
        int secondChildHeight = secondChildView.getMeasuredHeight();
        MarginLayoutParams secondChildLp = (MarginLayoutParams) secondChildView.getLayoutParams();

        if (widthSize == 0) {
            // A width size of 0, as an UNSPECIFIED spec of size 0 gives, falls back to three
            // quarters of the screen width.
            widthSize = (int) (0.75f * DeviceInfo.getInstance().getScreenWidth());
        }
        int maxEndPosition = widthSize - this.getPaddingLeft() - this.getPaddingRight();
        int secondChildTotalMinWidth = secondChildWidth + secondChildLp.leftMargin + secondChildLp.rightMargin;

        secondChildTop = height;
        // The second child moves to a new row when its left offset plus its margined width passes
        // the content width.
        if (secondChildLeft + secondChildTotalMinWidth > maxEndPosition) {
            // 换一行显示
            height += secondChildHeight + secondChildLp.topMargin + secondChildLp.bottomMargin;
            secondChildLeft = 0;
            width = Math.max(width, firstChildWidth);
        } else {
            if (firstLines > 1) {
                // Top of the text's last line, so the second child's top lines up with it.
                secondChildTop = height - firstChileHeight;
                height = secondChildTop + Math.max(secondChildHeight + secondChildLp.topMargin + secondChildLp.bottomMargin, firstChileHeight);
            } else {
                secondChildTop = 0;
                height = Math.max(height, secondChildHeight + secondChildLp.topMargin + secondChildLp.bottomMargin);
                // Centers single-line text vertically against a taller second child.
                firstChildTop = (height - firstChileHeight) / 2;
            }
            width += secondChildTotalMinWidth;
        }

        int lp = getPaddingLeft();
        int rp = getPaddingRight();
        int tp = getPaddingTop();
        int bp = getPaddingBottom();


        // Padding is added unless the parent fixed the size exactly.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = width + lp + rp;
        } else {
            width = widthSize;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            height = height + tp + bp;
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }
}
