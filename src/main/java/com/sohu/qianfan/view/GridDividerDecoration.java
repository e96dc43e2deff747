/*
 * Draws divider strips between RecyclerView grid cells and reserves space for them. getItemOffsets
 * adds the divider's intrinsic width to each item's right and its height to its bottom, except
 * where isLastColumn or isLastRow applies. onDraw resolves the orientation, then paints strips
 * under and beside the attached children. Orientation and span count come from a GridLayoutManager
 * or StaggeredGridLayoutManager and are cached after the first read, so a later change of manager
 * or span count is not picked up.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sohu.qianfan.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * -1 until read from the layout manager; it stays -1 when that manager is not a grid type.
     */
    private int spanCount = -1;
    /**
     * Holds the manager's orientation value; resolveOrientation falls back to 1, the vertical
     * value.
     */
    private int orientation = -1;
    private Drawable divider;
    /**
     * The four offsets only shrink the painted strips; getItemOffsets ignores them.
     */
    private int leftOffset = 0;
    private int topOffset = 0;
    private int rightOffset = 0;
    private int bottomOffset = 0;


    public GridDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.shape_line_gradient);
    }

    public void setDividerOffsets(int left, int top, int right, int bottom) {
        leftOffset = left;
        topOffset = top;
        rightOffset = right;
        bottomOffset = bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        resolveOrientation(parent);
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }

    private void resolveOrientation(RecyclerView parent) {
        if (orientation == -1) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                orientation = ((GridLayoutManager) manager).getOrientation();
            } else if (manager instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
            }
        }
        if (orientation == -1) {
            // vertical by default
            orientation = 1;
        }
    }

    private int resolveSpanCount(RecyclerView parent) {
        if (spanCount == -1) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) manager).getSpanCount();
            } else if (manager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            }
        }
        return spanCount;
    }

    /**
     * Paints horizontal strips under cells. In vertical mode, children 0 to (n-1)/span*span - 1
     * get one, which leaves out the last row: 10 children with span 3 gives 9, so children 0..8
     * are drawn and child 9 is not. Otherwise every index i whose i+1 is not a multiple of the
     * span is drawn.
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (orientation == 1) {
            int rightLoopCount = (childCount - 1) / resolveSpanCount(parent) * resolveSpanCount(parent);
            for (int i = 0; i < rightLoopCount; i++) {
                drawRightDivider(c, parent, i);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                if ((i + 1) % resolveSpanCount(parent) != 0) {
                    drawRightDivider(c, parent, i);
                }
            }
        }
    }

    /**
     * The strip starts at the child's bottom margin edge, raised by bottomOffset, and is the
     * divider's intrinsic height tall. It spans the child's width between margins, narrowed by
     * leftOffset and rightOffset.
     */
    private void drawRightDivider(Canvas c, RecyclerView parent, int i) {
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int left = child.getLeft() - params.leftMargin + leftOffset;
        final int top = child.getBottom() + params.bottomMargin - bottomOffset;
        final int right = child.getRight() + params.rightMargin - rightOffset;
        final int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * Paints vertical strips beside cells, using the two rules of drawVerticalDividers with the
     * orientations swapped. In vertical mode, span 3 skips indexes 2, 5 and 8. Indexes count
     * attached children, not adapter positions.
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (orientation == 1) {
            for (int i = 0; i < childCount; i++) {
                if ((i + 1) % resolveSpanCount(parent) != 0) {
                    drawBottomDivider(c, parent, i);
                }
            }
        } else {
            int bottomLoopCount = (childCount - 1) / resolveSpanCount(parent) * resolveSpanCount(parent);
            for (int i = 0; i < bottomLoopCount; i++) {
                drawBottomDivider(c, parent, i);
            }
        }
    }

    /**
     * The strip is the divider's intrinsic width wide and starts at the child's right margin edge
     * minus rightOffset. It runs from the child's top, lowered by topOffset, to its bottom, raised
     * by bottomOffset.
     */
    private void drawBottomDivider(Canvas c, RecyclerView parent, int i) {
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int left = child.getRight() + params.rightMargin - rightOffset;
        final int top = child.getTop() - params.topMargin + topOffset;
        final int right = left + divider.getIntrinsicWidth();
        final int bottom = child.getBottom() + params.bottomMargin - bottomOffset;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * Grids and vertical staggered grids end a column where pos+1 is a multiple of spanCount (span
     * 3: 2, 5, 8). Horizontal staggered grids round the count down to a multiple of the span and
     * treat positions from there on as last; 10 items with span 3 gives 9. Other managers give
     * false.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) return true;
            }
        }
        return false;
    }

    /**
     * Compared with isLastColumn, the staggered cases trade rules: vertical ones use the
     * rounded-down count and horizontal ones the pos+1 test. For a plain grid, 9 items with span 3
     * give 8 % 3 + 1 = 3, so positions 6 to 8 are last.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The positions after the last full row count as the last row; 10 items with span 3
            // gives position 9.
            if (pos >= childCount - ((childCount - 1) % spanCount + 1)) return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = resolveSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int dividerWidth = divider.getIntrinsicWidth();
        int dividerHeight = divider.getIntrinsicHeight();
        if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            dividerWidth = 0;
        }
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            dividerHeight = 0;
        }
        outRect.set(0, 0, dividerWidth, dividerHeight);
    }
}
