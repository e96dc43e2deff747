/*
 * Lists gallery cards in a RecyclerView driven by GalleryLayoutManager, whose current position
 * decides two things. First, the current card is drawn after its neighbours, so it overlaps them.
 * Second, horizontal scrolling is claimed for every swipe except one outward from the first or
 * last card. Both methods cast the layout manager, so a different manager type throws a
 * ClassCastException.
 */
package com.sohu.qianfan.modules.variety.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.modules.variety.view.manager.GalleryLayoutManager;

public class GalleryRecyclerView extends RecyclerView {
    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Custom drawing order must be enabled, or getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
        this.setNestedScrollingEnabled(false);
    }

    private int currentPosition = -1;

    /**
     * 重设绘制顺序，让当前选中的View最后绘制，显示在最上层
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The current card's child index swaps places with the last drawing slot. With 5 children
        // and the current card at index 2, slot 4 returns 2 and slot 2 returns 4, and every other
        // slot keeps its own index. If the current card is not among the laid-out children, the
        // default order is used.
        GalleryLayoutManager layoutManager = (GalleryLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            currentPosition = layoutManager.getCurrentPosition();
            if (currentPosition >= 0) {
                int centerIndex = -1;
                for (int j = 0; j < childCount; j++) {
                    View child = getChildAt(j);
                    int position = layoutManager.getPosition(child);
                    if (position == currentPosition) {
                        centerIndex = j;
                    }
                }

                if (i == childCount - 1) {
                    // the last drawing slot takes the selected view's index instead
                    return centerIndex > i || centerIndex < 0 ? i : centerIndex;
                } else if (i == centerIndex) {
                    // this is the view that should be drawn last
                    return childCount - 1;
                }
            }
        }

        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // 在首尾位置时，向外侧滑动或只有一个Item交给父类判断，其余情况视为可以滑动
        if (getAdapter() != null) {
            GalleryLayoutManager layoutManager = (GalleryLayoutManager) getLayoutManager();
            if (layoutManager != null) {
                int position = layoutManager.getCurrentPosition();
                int itemCount = getAdapter().getItemCount();
                if (position == 0) {
                    if (direction < 0) {
                        return super.canScrollHorizontally(direction);
                    } else {
                        if (itemCount > 1) {
                            return true;
                        } else {
                            return super.canScrollHorizontally(direction);
                        }
                    }
                } else if (itemCount - 1 == position) {
                    if (direction > 0) {
                        return super.canScrollHorizontally(direction);
                    } else {
                        if (itemCount > 1) {
                            return true;
                        } else {
                            return super.canScrollHorizontally(direction);
                        }
                    }
                }
            }
        }
        return true;
    }
}
