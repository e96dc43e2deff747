/*
 * Reserves a thin gap after every item of a linear RecyclerView and paints a filled divider into
 * that gap. The constructor checks the orientation and builds the shared paint. getItemOffsets
 * adds the gap below each item in vertical lists and to its right in horizontal ones, and onDraw
 * paints a matching line for each attached child. The size, colour and side padding are read on
 * every layout and draw pass, so the setters affect later passes.
 */
package divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义列表分隔线
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private final int dividerColor = 0x19e8e8f2;
    //分隔线的高度
    private float dividerSize = 0.5f;
    //方向
    private int orientation;

    /**
     * Side insets used only for horizontal lines, default 0; drawVertical ignores them and uses
     * the parent's own top and bottom padding.
     */
    private int paddingLeft;
    private int paddingRight;

    public LineItemDecoration(Context context, int orientation) {
        //判断传入的方向是否正确
        if (orientation != LinearLayoutManager.VERTICAL
                && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        this.orientation = orientation;

        //分隔线宽度为1像素
        dividerSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 1f, context.getResources().getDisplayMetrics());

        //初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        paint.setColor(dividerColor);
        //设置画笔样式
        paint.setStyle(Paint.Style.FILL);

    }


    //1.设置item之间的间隔(实际上是父布局RecyclerView给我们item的布局之间加Padding)
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast drops the fraction: the default size of 1 reserves a 1 pixel gap, but a size of
        // 0.5f set later reserves 0 while a half-pixel line is still drawn.
        if (orientation == LinearLayoutManager.VERTICAL) {
            //垂直方向，下方偏移分割线的高度
            outRect.set(0, 0, 0, (int) dividerSize);
        } else {
            //水平方向，右方偏移分割线的高度
            outRect.set(0, 0, (int) dividerSize, 0);
        }
    }

    //2.绘制分隔线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Items in a vertical list are stacked, so their dividers are horizontal lines; a
        // horizontal list gets vertical lines.
        if (orientation == LinearLayoutManager.VERTICAL) {
            //绘制横线
            drawHorizontal(c, parent);
        } else {
            //绘制竖线
            drawVertical(c, parent);
        }
    }

    /**
     * 绘制竖线
     *
     * @param c
     * @param parent
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Each vertical line spans the parent's content height between its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分隔线距离屏幕左边的距离 = 某个Item右边的距离 + marginRight
            final float left = child.getRight() + layoutParams.rightMargin;
            //分隔线右边的距离 = 分隔线左边的距离 + 分隔线的宽度
            final float right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 绘制横线
     *
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Uses the setPadding values rather than the RecyclerView's padding, so with a left inset
        // of 16 on a 1080 wide list the line runs from 16 to 1080 minus the right inset.
        final int left = paddingLeft;
        final int right = parent.getMeasuredWidth() - paddingRight;
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            //分隔线距离屏幕顶部的距离 = 某个Item底部的距离 + marginBottom
            final float top = child.getBottom() + layoutParams.bottomMargin;
            //分隔线距离屏幕底部的距离 = 分隔线距离屏幕顶部的距离 + 分隔线Size
            final float bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    public void setColor2(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }


    public void setPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
    }

    /**
     * Changes both the reserved gap and the drawn thickness on the next pass; nothing is
     * invalidated here.
     */
    public void setDividerSize(float dividerSize) {
        this.dividerSize = dividerSize;
    }
}
