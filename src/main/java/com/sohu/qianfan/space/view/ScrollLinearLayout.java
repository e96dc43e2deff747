/*
 * Vertical LinearLayout acting as a nested-scroll parent. It scrolls its own content up by at most
 * topHeight, which is the summed height of the scrollable views found before the RecyclerView
 * child, so that the list ends up pinned at the top. Each onMeasure collects the children again
 * through a depth-first search, then measures the RecyclerView at the full layout height and grows
 * the layout to that height plus topHeight. onNestedPreScroll takes drag distance until the header
 * is gone or, on the way back, until the list can no longer scroll up. onNestedPreFling and
 * computeScroll drive an OverScroller over the same range, and scrollTo clamps each position to
 * [0, topHeight].
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;

import android.widget.OverScroller;

/**
 *  吸顶效果LinearLayout
 */
public class ScrollLinearLayout extends LinearLayout implements NestedScrollingParent {
	public static final int NO_POSITION = -1;
	/**
	 * Index of the child whose scrollable descendant is a RecyclerView, or NO_POSITION; when
	 * several match, the last one is kept.
	 */
	public int recyclerIndex = NO_POSITION;

	/**
	 * Indexes of children holding a scrollable view that is not a RecyclerView;
	 * onStartNestedScroll accepts these without further checks.
	 */
	public List<Integer> childIndexes;

	public OverScroller scroller;
	public int topHeight = 0;
	/**
	 * Height from the previous measure pass; onMeasure never lets the incoming spec shrink below
	 * it.
	 */
	public int lastMeasuredHeight;

	public ScrollLinearLayout(Context context) {
		this(context, null);
	}

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 收集孩子节点
	 */
	public final void collectChildren() {
		int childCount = getChildCount();

		// State is reset on each call so that removed or reordered children leave no stale
		// indexes.
		recyclerIndex = NO_POSITION;
		topHeight = 0;
		childIndexes.clear();
		for (int i = 0; i < childCount; i++) {
			View displayView = getChildAt(i);
			View realScrollView = findScrollable(displayView);
			if (realScrollView != null) {
				if (realScrollView instanceof RecyclerView) {
					recyclerIndex = i;
				} else {
					childIndexes.add(i);
                }

                if (recyclerIndex == NO_POSITION) {
                    // Reads the measured height from the previous pass, because collectChildren
                    // runs before super.onMeasure; on the very first pass it is still 0.
                    topHeight += realScrollView.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Depth-first search, the view itself included, for the first NestedScrollingChild in the subtree. Returns null
     * if there is none.
     */
    @Nullable
    public final View findScrollable(View displayView) {
        if (displayView instanceof NestedScrollingChild) {
            return displayView;
        } else if (displayView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) displayView;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View grandChild = group.getChildAt(i);
                View found = findScrollable(grandChild);
                if (found != null)
                    return found;
            }
        }

        return null;
    }

    /**
	 * fling 接口
	 */
	public void fling(int velocityY) {
		// Vertical fling bounded to [0, topHeight] with no overscroll; computeScroll then applies
		// each step through scrollTo.
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topHeight);
		invalidate();
	}

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    public final void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        childIndexes = new ArrayList<>();
        scroller = new OverScroller(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不小于上次测量的高度
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a previous height of 1800 and a new spec of 1500 gives a spec of 1800 in the
        // original mode.
        if (specHeight < lastMeasuredHeight)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(lastMeasuredHeight, MeasureSpec.getMode(heightMeasureSpec));

        // 重新收集孩子
        collectChildren();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        lastMeasuredHeight = getMeasuredHeight();
        // 如果有recyclerView，重新布局
        if (recyclerIndex != NO_POSITION) {
            View recyclerView = getChildAt(recyclerIndex);
            // The RecyclerView gets the whole layout height so it fills the viewport once
            // topHeight is scrolled off; the layout then measures as list height plus topHeight.
            recyclerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));

            setMeasuredDimension(getMeasuredWidth(), recyclerView.getMeasuredHeight() + topHeight);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // 非RecyclerView的可滚动孩子直接接受

        for (int it : childIndexes) {
            if (getChildAt(it) == child)
                return true;
        }

        if (recyclerIndex == NO_POSITION)
            return false;

        View recyclerView = getChildAt(recyclerIndex);
        if (recyclerView != child)
            return false;

        RecyclerView list = (RecyclerView) findScrollable(recyclerView);
        // Example: a scroll range of 600 plus a header of 300 against a last height of 1800
        // returns false, so short lists do not move the header.
        return list.computeVerticalScrollRange() + topHeight > lastMeasuredHeight;
    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    	// Downward dy is taken until topHeight is scrolled away. Upward dy is taken only when
    	// ViewCompat.i(target, -1) is false. consumed reports only the distance actually
    	// scrolled after scrollTo clamps it.
    	boolean interceptDown = dy > 0 && getScrollY() < topHeight;
    	boolean interceptUp = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        if (interceptDown || interceptUp) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // 如果在上下临界点，交由孩子处理
        if (getScrollY() >= topHeight) {
            return false;
        } else {
            fling((int) velocityY);
            return true;
        }
    }

    /**
     * 向两侧平移缩放
     */
    private void flatToSide(int scrollY) {
        // Example: with topHeight 400 and scrollY 200, the ratio is 0.5 and the scale is about
        // 0.929. The view moves down by about 3.6% of its height, and alpha is about 0.857.
        float ratio = (float) (scrollY * 1.0 / topHeight);
        float scale = 1 - ratio / 7;
        View topView = getChildAt(0);
        topView.setScaleX(scale);
        topView.setScaleY(scale);
        float dy = topView.getMeasuredHeight() * (1 - scale) / 2;
        topView.setTranslationY(dy);
        topView.setAlpha(1 - (1 - scale) * 2);//下移，尺寸缩放，透明处理
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers scrollBy, fling steps and scrollToContent alike, so no path moves
        // outside [0, topHeight].
        y = y <= 0 ? 0 : y;
        y = y >= topHeight ? topHeight : y;

        boolean validScroll = y != getScrollY();
        if (validScroll) {
            // The header animation runs only when recyclerIndex is 1, so that child 0 is the
            // single view being shrunk and faded.
            super.scrollTo(x, y);
            // 动画
            if (recyclerIndex == 1)
                flatToSide(y);
        }
    }

    /**
     * 滑到图文区域
     */
    public void scrollToContent() {
        scrollTo(0, topHeight);
    }
}
