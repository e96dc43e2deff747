/*
 * Flow layout that wraps children into rows of at most maxItemsPerLine views, no wider than the
 * available width, then places each row with left, centre or right alignment. onMeasure rebuilds
 * the shared lines list through resetLines, currentLine, currentLineWidth and finishCurrentLine.
 * onLayout only reads that list, so layout depends on a preceding measure pass. Rows stack top to
 * bottom with verticalSpacing between them and horizontalSpacing between the views in a row.
 */
package com.sohu.qianfan.live.ui.infocards.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SQLFlowLayout extends ViewGroup {
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_LEFT = 1;
    public static final int GRAVITY_RIGHT = -1;
    /**
     * Holds one of the GRAVITY_ constants; any other value makes layoutViews position nothing.
     */
    public int displayMode = GRAVITY_CENTER;
    public int horizontalSpacing = DensityUtil.dpToPx(10.0F);
    public int verticalSpacing = DensityUtil.dpToPx(6.0F);
    public List<FlowLine> lines = new ArrayList<>();
    public FlowLine currentLine;
    public int currentLineWidth = 0;
    /**
     * A row is closed once it holds this many views, even if width remains.
     */
    public int maxItemsPerLine = 4;

    public SQLFlowLayout(Context context) {
        super(context);
    }

    public SQLFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SQLFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SQLFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public void setDefaultDisplayMode(int mode) {
        displayMode = mode;
    }

    public final void ensureCurrentLine() {
        if (currentLine == null) {
            currentLine = new FlowLine();
        }
    }

    /**
     * 重置摆放列表
     */
    public final void resetLines() {
        lines.clear();
        currentLineWidth = 0;
        currentLine = new FlowLine();
    }

    /**
     * currentLineWidth counts a trailing horizontalSpacing after every view, so it is removed
     * here: two 100px views with 10px spacing give 220, stored as 210. The current line is then
     * appended and a fresh empty one started.
     */
    public final void finishCurrentLine() {
        if (currentLineWidth > 0) {
            currentLine.setWidth(currentLineWidth - horizontalSpacing);
        }
        if (currentLine != null) {
            lines.add(currentLine);
        }
        currentLine = new FlowLine();
        currentLineWidth = 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        //添加每条的显示
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int allWidth = getMeasuredWidth() - paddingLeft - getPaddingRight();
        for (FlowLine line : lines) {
            line.layoutViews(displayMode, paddingLeft, paddingTop, allWidth, horizontalSpacing);
            // Each row starts below the previous row's tallest view plus verticalSpacing.
            paddingTop += line.getHeight() + verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        resetLines();
        ensureCurrentLine();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An EXACTLY parent spec becomes AT_MOST so children may be narrower or shorter than
            // the layout; other modes pass through unchanged.
            measureChild(child, MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));
            int childWidth = child.getMeasuredWidth();

            // currentLineWidth already includes the gap after the last view, so this checks the
            // real row width. With 300px available, 10px spacing and 100px views, the third view
            // sees 220 + 100 = 320 > 300 and starts a new row.
            if (FlowLine.getViews(currentLine).size() >= maxItemsPerLine || currentLineWidth + childWidth > widthSize) {
                finishCurrentLine();
            }

            currentLineWidth += childWidth + horizontalSpacing;
            currentLine.setWidth(currentLineWidth);
            currentLine.addView(child);
        }
        //添加最后一行
        if (currentLine != null && currentLine.getViewCount() > 0 && !lines.contains(currentLine)) {
            finishCurrentLine();
        }

        int height = 0;
        for (FlowLine line : lines) {
            height += line.getHeight();
        }
        // Gaps only go between rows, so n rows add n - 1 spacings; with no rows the height is just
        // the padding.
        if (lines.size() > 0) {
            height += verticalSpacing * (lines.size() - 1);
        }
        height += getPaddingBottom() + getPaddingTop();
        // Width is always the spec's size; height is the content height resolved against the
        // height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ViewGroup.resolveSize(height, heightMeasureSpec));
    }

    public static class FlowLine {
        public List<View> views = new ArrayList<>();
        public int height;
        public int width = 0;

        public void addView(View view) {
            views.add(view);
            // Row height is the tallest measured child in it.
            if (height < view.getMeasuredHeight()) {
                height = view.getMeasuredHeight();
            }
        }

        public void layoutViews(int tempDisplayMode, int tempLeft, int tempTop, int tempAllWidth, int tempHorizontalSpacing) {
            switch (tempDisplayMode) {
                case GRAVITY_LEFT:
                    for (View view : views) {
                        view.layout(tempLeft, tempTop, tempLeft + view.getMeasuredWidth(), tempTop + view.getMeasuredHeight());
                        tempLeft += view.getMeasuredWidth() + tempHorizontalSpacing;
                    }
                    break;
                case GRAVITY_CENTER:
                    // The centre offset splits the leftover width: 300px available and a 210px row
                    // start 45px in.
                    tempLeft += (tempAllWidth - width) / 2;
                    for (View view : views) {
                        view.layout(tempLeft, tempTop, tempLeft + view.getMeasuredWidth(), tempTop + view.getMeasuredHeight());
                        tempLeft += view.getMeasuredWidth() + tempHorizontalSpacing;
                    }
                    break;
                case GRAVITY_RIGHT:
                    // Right mode starts at allWidth minus the row width and places views from last
                    // to first, so the first-added view ends at the right edge. With 300px
                    // available and views A and B of 100px with a 10px gap, B sits at 90 to 190
                    // and A at 200 to 300.
                    tempLeft += (tempAllWidth - width);
                    if (views.size() > 0) {
                        for (int i = views.size() - 1; i >= 0; i--) {
                            views.get(i).layout(tempLeft, tempTop, tempLeft + views.get(i).getMeasuredWidth(),
                                    tempTop + views.get(i).getMeasuredHeight());
                            tempLeft += views.get(i).getMeasuredWidth() + tempHorizontalSpacing;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public static List getViews(FlowLine flowLine) {
            return flowLine.views;
        }

        public int getViewCount() {
            return views.size();
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
