/*
 * Paints one drawable as lines between RecyclerView cells and reserves room for those lines in
 * each cell's offsets. Span count and orientation are read from a GridLayoutManager or
 * StaggeredGridLayoutManager the first time they are needed and then kept, with -1 meaning not yet
 * known. onDraw fixes the orientation, then draws lines under cells and lines to their right.
 * getItemOffsets adds the drawable's width on the right and its height at the bottom, except for
 * the last column and the last row.
 */
package com.valsaro.qfsdkgame.pkanswer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import res.R;

/**
 * PK填充柱分隔线
 * 
 */

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	
    private Drawable divider;
    /**
     * Stays -1 when the layout manager is neither grid type, and resolveSpanCount then returns -1.
     */
    private int spanCount = -1;
    private int orientation = -1;
    
    /**
     * Insets for drawn lines only: they shorten lines at their ends and shift them up or left, but
     * getItemOffsets ignores them.
     */
    private int offsetLeft = 0;
    private int offsetTop = 0;
    private int offsetRight = 0;
    private int offsetBottom = 0;

    public DividerGridItemDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.qfsdk_pk_ic_filling_pillar_line);
    }

    public void setOffsets(int left, int top, int right, int bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Orientation must be known before both draw passes, since each branches on it.
        ensureOrientation(parent);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    private void ensureOrientation(RecyclerView parent) {
        if (orientation == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                orientation = ((GridLayoutManager)layoutManager).getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            }
        }
        // With no grid manager found, fall back to vertical so the draw code still has a
        // direction.
        if (orientation == -1) {
            orientation = RecyclerView.VERTICAL;
        }
    }

    private int resolveSpanCount(RecyclerView parent) {
        if (spanCount == -1) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
            }
        }
        return spanCount;
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {

        final int childCount = parent.getChildCount();
        if (orientation == RecyclerView.VERTICAL) {
            // Vertical: lines go under every child before the last row. Example: 10 children and
            // span 3 give (9 / 3) * 3 = 9, so children 0 to 8 get a line; span 1 with 10 children
            // gives 9 lines.
            final int count = ((childCount - 1)/resolveSpanCount(parent)) * resolveSpanCount(parent);
            for (int i=0; i<count; i++) {
                drawHorizontalDivider(c, parent, i);
            }
        } else {
            for (int i=0; i<childCount; i++) {
                // Horizontal: the last child of each group of span count children gets no bottom
                // line.
                if ((i + 1) % resolveSpanCount(parent) == 0) {
                    continue;
                }
                drawHorizontalDivider(c, parent, i);
            }
        }
    }

    private void drawHorizontalDivider(Canvas c, RecyclerView parent, int position) {

        // position is an index among the attached child views, not an adapter position.
        final View child = parent.getChildAt(position);

        final RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) child.getLayoutParams();

        // The line runs across the child plus its side margins, inset by the left and right
        // offsets, and starts at the child's bottom plus bottom margin minus offsetBottom, one
        // drawable height tall.
        final int left = child.getLeft() - params.leftMargin + offsetLeft;
        final int top = child.getBottom() + params.bottomMargin - offsetBottom;
        final int right = child.getRight() + params.rightMargin - offsetRight;
        final int bottom = top + divider.getIntrinsicHeight();

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {

        final int childCount = parent.getChildCount();
        if (orientation == RecyclerView.VERTICAL) {
            for (int i=0; i<childCount; i++) {
                // Vertical: every child except the last in each row gets a line on its right; e.g.
                // span 3 skips indexes 2, 5 and 8.
                if ((i + 1) % resolveSpanCount(parent) == 0) {
                    continue;
                }
                drawVerticalDivider(c, parent, i);
            }
        } else {
            // Horizontal: the same count rule as the vertical bottom lines, applied to right-hand
            // lines.
            final int count = ((childCount - 1)/resolveSpanCount(parent)) * resolveSpanCount(parent);
            for (int i=0; i<count; i++) {
                drawVerticalDivider(c, parent, i);
            }
        }
    }

    private void drawVerticalDivider(Canvas c, RecyclerView parent, int position) {

        final View child = parent.getChildAt(position);

        final RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) child.getLayoutParams();

        // The line is one drawable width wide, starts at the child's right plus right margin minus
        // offsetRight, and spans the child's height plus vertical margins, trimmed by the top and
        // bottom offsets.
        final int left = child.getRight() + params.rightMargin - offsetRight;
        final int top = child.getTop() - params.topMargin + offsetTop;
        final int right = left + divider.getIntrinsicWidth();
        final int bottom = child.getBottom() + params.bottomMargin - offsetBottom;

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private boolean isLastColumn(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With a GridLayoutManager every spanCount-th position ends a row, so with span 1
            // every position is in the last column.
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager)layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                if ((position + 1) % spanCount == 0)
                {
                    return true;
                }
            } else {
                // Horizontal staggered: only the trailing partial group counts, e.g. 7 items and
                // span 3 give 7 - 1 = 6, so only position 6; when the count divides evenly, the
                // threshold equals the count and no position matches.
                if (position >= childCount - (childCount % spanCount)) {
                    return true;
                };
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // In a GridLayoutManager, positions from the start of the final, possibly partial, row
            // count as the last row. For 10 items in 1 span, that is position 9 only.
            if (position >= (childCount - 1) / spanCount * spanCount) {
                return true;
            };
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager)layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                // Vertical staggered uses the same trailing partial group rule for the last row.
                if (position >= childCount - (childCount % spanCount)) {
                    return true;
                }
            } else if ((position + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Uses the adapter's full item count rather than the attached children, so the parent must
        // have an adapter set.
        final int spanCount = resolveSpanCount(parent);
        final int childCount = parent.getAdapter().getItemCount();

        final int right = divider.getIntrinsicWidth();
        final int bottom = divider.getIntrinsicHeight();

        // In the popup's one-column list, no item gets right room and only the final item gets no
        // bottom room.
        outRect.set(0, 0, isLastColumn(parent, itemPosition, spanCount, childCount) ? 0 : right, isLastRow(parent, itemPosition, spanCount, childCount) ? 0 : bottom);
    }
}
