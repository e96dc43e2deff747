/*
 * Draws thin dividers between the cells of a grid or staggered grid RecyclerView and reserves
 * space for them. getItemOffsets adds the divider's intrinsic width on the right and height on the
 * bottom of each item, except items judged to be in the last column or last row by adapter
 * position. onDraw fixes the orientation first, then draws lines below children and lines to the
 * right of children, skipping the final row or column by child index. Span count and orientation
 * are read from the layout manager once and kept in fields afterwards.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sohu.qianfan.R;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	
	/**
	 * Either the gradient shape drawable or a solid rectangle; its intrinsic width and height set
	 * both the reserved offsets and the line thickness.
	 */
	private Drawable divider;
	/**
	 * Stays -1 until read from a GridLayoutManager or StaggeredGridLayoutManager, and stays -1 for
	 * any other layout manager.
	 */
	private int spanCount = -1;
	private int orientation = -1;

    /**
     * 分隔线内边距
     */
	private int insetLeft = 0;
	private int insetTop = 0;
	private int insetRight = 0;
	private int insetBottom = 0;

	public DividerGridItemDecoration(Context context, int color) {
		// A value of 0, the default, selects the shape_line_gradient drawable.
		if (color == 0) {
			divider = context.getResources().getDrawable(R.drawable.shape_line_gradient);
		} else {
			// setSize with this dimension gives the drawable its intrinsic width and height, which
			// the offsets and bounds below rely on.
			int size = context.getResources().getDimensionPixelSize(R.dimen.px_1);
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setColor(color);
			drawable.setSize(size, size);
			divider = drawable;
		}
	}

	public DividerGridItemDecoration(Context context) {
		this(context, 0);
	}

    /**
     * Each value shortens the lines from one side; insetBottom also lifts horizontal lines and
     * insetRight also shifts vertical lines left, since those lines start at the child's bottom
     * and right edges.
     */
    public void setInsets(int l, int t, int r, int b) {
        this.insetLeft = l;
        this.insetTop = t;
        this.insetRight = r;
        this.insetBottom = b;
    }

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Orientation must be resolved before the two draw methods, which branch on it but never
		// resolve it themselves.
		resolveOrientation(parent);
		drawHorizontalDividers(c,parent);
		drawVerticalDividers(c,parent);
	}

	private void resolveOrientation(RecyclerView parent) {
		if (orientation == -1) {
			RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
			if (layoutManager instanceof GridLayoutManager) {
				orientation = ((GridLayoutManager) layoutManager).getOrientation();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			}
		}
		// Layout managers that are neither grid type fall back to vertical.
		if (orientation == -1) {
			orientation = RecyclerView.VERTICAL;
		}
	}
	
	private int resolveSpanCount(RecyclerView parent) {
		if (spanCount == -1) {
			RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
			if (layoutManager instanceof GridLayoutManager) {
				spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
			}
		}
		return spanCount;
	}

	public void drawHorizontalDividers(Canvas c,RecyclerView parent) {
		int childCount = parent.getChildCount();
		if (orientation == RecyclerView.VERTICAL){
			int start = 0;
			// childCount-1 rounded down to a multiple of the span count skips the final row. With
			// 7 children and 3 spans: (6/3)*3 = 6, so children 0 to 5 get a line below and child 6
			// does not.
			int end = (childCount-1)/resolveSpanCount(parent)*resolveSpanCount(parent);
			for(int i = start; i < end; i++) {
				drawBelowChild(c,parent,i);
			}
		} else {
			for(int i = 0; i < childCount; i++) {
				// In horizontal layout each column holds spanCount children, so this skips the
				// bottom child of every column.
				if ((i+1)%resolveSpanCount(parent) != 0) {
					drawBelowChild(c,parent,i);
				}
			}
		}
	}

	private void drawBelowChild(Canvas c,RecyclerView parent,int i) {
		final View child = parent.getChildAt(i);
		final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
		// The line covers the child's width including margins and begins at the outer edge of its
		// bottom margin, one intrinsic height thick.
		final int left = (child.getLeft() - params.leftMargin) + insetLeft;
		final int top = (child.getBottom() + params.bottomMargin) - insetBottom;
		final int right = (child.getRight() + params.rightMargin) - insetRight;
		final int bottom = top + divider.getIntrinsicHeight();
		divider.setBounds(left, top, right, bottom);
		divider.draw(c);
	}
	
	public void drawVerticalDividers(Canvas c,RecyclerView parent) {
		int childCount = parent.getChildCount();
		if (orientation == RecyclerView.VERTICAL) {
			for(int i = 0; i < childCount; i++) {
				// In vertical layout this skips the rightmost child of each row.
				if ((i+1)%resolveSpanCount(parent) != 0) {
					drawRightOfChild(c,parent,i);
				}
			}
		} else {
			int start = 0;
			// Same rounding as the horizontal pass, here leaving out the final column of a
			// horizontal grid.
			int end = (childCount-1)/resolveSpanCount(parent)*resolveSpanCount(parent);
			for(int i = start; i < end; i++) {
				drawRightOfChild(c,parent,i);
			}
		}
	}

	private void drawRightOfChild(Canvas c,RecyclerView parent,int i) {
		final View child = parent.getChildAt(i);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
		// The line begins at the outer edge of the right margin, one intrinsic width wide, and
		// spans the child's height including margins.
		final int left = (child.getRight() + params.rightMargin) - insetRight;
		final int top = (child.getTop() - params.topMargin) + insetTop;
		final int right = left + divider.getIntrinsicWidth();
		final int bottom = (child.getBottom() + params.bottomMargin) - insetBottom;
		divider.setBounds(left, top, right, bottom);
		divider.draw(c);
	}


	private boolean isLastColumn(RecyclerView parent,int pos, int spanCount,int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			if ((pos+1) % spanCount == 0) {
				return true;
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				if ((pos+1) % spanCount == 0) {
					return true;
				}
			} else {
				// Staggered horizontal: positions at or past the item count rounded down to a
				// multiple of span count count as the last column; with 10 items and 3 spans that
				// is positions 9 and up.
				childCount = childCount - childCount % spanCount;
				if (pos >= childCount) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isLastRow(RecyclerView parent,int pos, int spanCount,int childCount) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			// Adapter positions from the start of the final, possibly partial, row count as the last row.
			if (pos >= (childCount - 1) / spanCount * spanCount) {
				return true;
			}
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				// With 7 items and 3 spans the threshold is 7 - 1 = 6, so only position 6 counts.
				if (pos >= childCount - childCount % spanCount) {
					return true;
				}
			} else {
				// Staggered horizontal: the last item of each column is the bottom row.
				if ((pos+1) % spanCount == 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		int spanCount = resolveSpanCount(parent);
		// An adapter must be set; the count comes from it rather than from the children on screen,
		// matching the adapter positions the checks use.
		int childCount = parent.getAdapter().getItemCount();
		int offsetRight = divider.getIntrinsicWidth();
		int offsetBottom = divider.getIntrinsicHeight();

		if (isLastRow(parent,itemPosition, spanCount, childCount)) {
			offsetBottom = 0;
		}
		if (isLastColumn(parent,itemPosition, spanCount, childCount)) {
			offsetRight = 0;
		}
		// Only right and bottom space is reserved, so the first row and column sit flush with the
		// list's edges.
		outRect.set(0, 0, offsetRight, offsetBottom);
	}

}
