/*
 * Draws thin filled-rectangle dividers between RecyclerView children and reserves matching space
 * below each item (vertical) or to its right (horizontal). The constructor fixes the orientation,
 * converts the default size from dp to pixels and prepares the paint. getItemOffsets makes the gap
 * during layout, and onDraw then paints a rectangle into that gap for each attached child.
 */
package com.sohu.qianfan.im.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * List列表绘制分割线。
 * usage:
 * <pre>
 * <code>recyclerView.addItemDecoration(dividerItemDecoration);</code>
 * </pre>
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Packed ARGB colour with alpha in the top byte; setDividerColor can replace it on the paint
     * after construction.
     */
    private final int dividerColor = 0x19e8e8f2;
    private Paint paint;
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Starts as 0.5 dp and is overwritten with pixels in the constructor, so every later read
     * treats it as pixels.
     */
    private float dividerSize = 0.5f;
    // 以角分割线开始
    private int startInset;
    // 角分割线末端。
    private int endInset;


    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager orientations are accepted; any other value fails here
        // before any state is set.
        if (orientation != LinearLayoutManager.VERTICAL) {
            if (orientation != LinearLayoutManager.HORIZONTAL) throw new IllegalArgumentException("请传入正确的参数");
        }
        this.orientation = orientation;
        // Example: at a display density of 3, the 0.5 dp default becomes 1.5 px.
        dividerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerSize, context.getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * The value is stored as pixels with no dp conversion, and getItemOffsets reads it on each
     * layout pass.
     */
    public void setDividerSize(float dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setDividerColor(int color) {
        if (paint != null)
            paint.setColor(color);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = startInset;
        // The divider spans the RecyclerView's full measured width, less the two insets.
        final int right = parent.getMeasuredWidth() - endInset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts just past the child's bottom margin, in the space added by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final float bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // A horizontal divider covers only the padded content height.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final float right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The cast truncates, so a 1.5 px size reserves 1 px while onDraw paints 1.5 px.
            outRect.set(0, 0, 0, (int) dividerSize);
        } else {
            outRect.set(0, 0, (int) dividerSize, 0);
        }
    }

}
