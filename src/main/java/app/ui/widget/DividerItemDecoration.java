/*
 * Draws a divider drawable after each item of a grid or staggered-grid RecyclerView, except along
 * the last row and last column, and reserves room for it on each item's right and bottom. Span
 * count and orientation are read from the layout manager on first use and cached in fields, so a
 * later change of layout manager is not picked up. Offsets are computed by adapter position
 * against the adapter's item count, while drawing walks the currently attached children by index.
 * Insets only narrow or shift the drawn bounds and never change the reserved offsets.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sohu.qianfan.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    // 分割线
    public Drawable divider;

    // 行列数缓存
    public int spanCount = -1;

    // 布局方向缓存
    public int orientation = -1;

    // 分割线与内容的间距
    public int leftInset = 0;
    public int topInset = 0;
    public int rightInset = 0;
    public int bottomInset = 0;

    public DividerItemDecoration(Context context) {
        this(context, -1);
    }

    public DividerItemDecoration(Context context, int dividerColor) {
        super();

        // The default -1 and 0 use the gradient resource; otherwise a square of that color is
        // built.
        if (dividerColor == -1 || dividerColor == 0) {
            divider = context.getResources().getDrawable(R.drawable.shape_line_gradient);
        } else {
            // px_1 becomes the drawable's intrinsic size, which getItemOffsets reserves and the
            // draw methods use as thickness.
            int pixel = context.getResources().getDimensionPixelSize(R.dimen.px_1);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(dividerColor);
            drawable.setSize(pixel, pixel);
            divider = drawable;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Needs a non-null adapter and counts all of its items, not just the attached children.
        int childCount = parent.getAdapter().getItemCount();
        int width = divider.getIntrinsicWidth();
        int height = divider.getIntrinsicHeight();
        // Each item reserves the divider width on its right and the divider height on its bottom,
        // set to 0 at the last row or column.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            height = 0;
        }
        if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            width = 0;
        }
        outRect.set(0, 0, width, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Must run before both draw passes, which branch on orientation.
        resolveOrientation(parent);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (orientation == GridLayoutManager.VERTICAL) {
            // With 7 attached children and 3 spans, last is 6, so children 0 to 5 get a bottom
            // divider and the final partial row gets none.
            int last = (childCount - 1) / getSpanCount(parent) * getSpanCount(parent);
            for (int i = 0; i < last; i++) {
                drawBottomDivider(c, parent, i);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                // Horizontally each column holds spanCount children, so the last child of each
                // column, index 2, 5 or 8 with 3 spans, gets no bottom divider.
                if ((i + 1) % getSpanCount(parent) != 0) {
                    drawBottomDivider(c, parent, i);
                }
            }
        }
    }

    public final void drawBottomDivider(Canvas c, RecyclerView parent, int i) {
        final View child = parent.getChildAt(i);
        final View previous = child;
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) previous.getLayoutParams();
        // The divider spans the child's width including its side margins, pulled in by leftInset
        // and rightInset, and starts below the bottom margin less bottomInset.
        final int left = previous.getLeft() - params.leftMargin + leftInset;
        final int top = previous.getBottom() + params.bottomMargin - bottomInset;
        final int right = previous.getRight() + params.rightMargin - rightInset;
        final int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        if (orientation == GridLayoutManager.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                // In a vertical layout, every child except the one ending each row gets a right
                // divider.
                if ((i + 1) % getSpanCount(parent) != 0) {
                    drawRightDivider(c, parent, i);
                }
            }
        } else {
            // In a horizontal layout, children from (childCount - 1) / spanCount * spanCount
            // onward form the last column and get no right divider.
            int last = (childCount - 1) / getSpanCount(parent) * getSpanCount(parent);
            for (int i = 0; i < last; i++) {
                drawRightDivider(c, parent, i);
            }
        }
    }

    public final void drawRightDivider(Canvas c, RecyclerView parent, int i) {
        final View child = parent.getChildAt(i);
        final View previous = child;
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) previous.getLayoutParams();
        // Starts at the child's right edge plus its margin less rightInset, is one divider width
        // wide, and covers the child's height with margins, trimmed by topInset and bottomInset.
        final int left = previous.getRight() + params.rightMargin - rightInset;
        final int top = previous.getTop() - params.topMargin + topInset;
        final int right = left + divider.getIntrinsicWidth();
        final int bottom = previous.getBottom() + params.bottomMargin - bottomInset;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    public final int getSpanCount(RecyclerView parent) {
        // Stays -1 for any other layout manager, since neither branch assigns it.
        if (spanCount == -1) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) lm).getSpanCount();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
            }
        }
        return spanCount;
    }

    /**
     * Grid: positions where pos + 1 is a multiple of spanCount, e.g. 2, 5, 8 with 3 spans.
     * Horizontal staggered: positions from (childCount - 1) / spanCount * spanCount, e.g. 9 of 10
     * with 3 spans.
     */
    public final boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // A vertical staggered grid is tested the same way as a grid.
            if (((StaggeredGridLayoutManager) lm).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                if (pos >= (childCount - 1) / spanCount * spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid: the positions of the final row, so with 10 items and 3 spans, position 9.
     */
    public final boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            if (pos >= (childCount - 1) / spanCount * spanCount) {
                return true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) lm).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                // A vertical staggered grid uses the same last-row test as a grid.
                if (pos >= (childCount - 1) / spanCount * spanCount) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid the spans are rows, so the last row holds every
                // spanCount-th position, e.g. 2, 5, 8 with 3 spans.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the draw methods read these, so they take effect on the next redraw.
     */
    public void setInsets(int left, int top, int right, int bottom) {
        leftInset = left;
        topInset = top;
        rightInset = right;
        bottomInset = bottom;
    }

    public final void resolveOrientation(RecyclerView parent) {
        if (orientation == -1) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                orientation = ((GridLayoutManager) lm).getOrientation();
            } else if (lm instanceof StaggeredGridLayoutManager) {
                orientation = ((StaggeredGridLayoutManager) lm).getOrientation();
            }
        }
        // Falls back to vertical when the layout manager is neither grid type, and the result
        // stays cached like spanCount.
        if (orientation == -1) {
            orientation = GridLayoutManager.VERTICAL;
        }
    }
}
