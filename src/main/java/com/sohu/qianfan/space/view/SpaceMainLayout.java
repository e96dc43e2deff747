/*
 * Vertical LinearLayout acting as a nested-scroll parent for a header stack above a TabViewPager,
 * with extra room above the header for a damped pull-down. The scroll position runs from 0 to
 * headerHeight − extraHeight, and onLayout sets the resting position to maxPullHeight, so offsets
 * below it are pull-down distance. onNestedPreScroll moves the layout, damped inside the pull
 * zone. onStopNestedScroll springs back to rest and may report a collapse. scrollTo clamps the
 * position and reports a normalized progress. Listeners added through addListener receive every
 * one of these events.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import java.util.LinkedList;
import java.util.List;

import androidx.core.view.NestedScrollingParent;

import app.runtime.DeviceInfo;

import android.widget.OverScroller;

/**
 * 嵌套滑动parent
 */
public class SpaceMainLayout extends LinearLayout implements NestedScrollingParent {

    public static final String TAG = SpaceMainLayout.class.getSimpleName();

    public static final int NO_POSITION = -1;
    /**
     * Index of the first TabViewPager child, or NO_POSITION; only the children before it count
     * toward headerHeight.
     */
    public int pagerIndex = NO_POSITION;

    public OverScroller scroller;

    public int headerHeight = 0;
    /**
     * Subtracted both from the pager's measured height and from the maximum scroll; it is set from
     * outside through setExtraHeight.
     */
    public int extraHeight = 0;
    public int maxPullHeight = 0;//最大拉动高度
    public int measuredHeight;
    public float snapRatio = 0.5f;// 收起点阈值
    /**
     * Example: a 100 px finger move inside the pull zone scrolls the layout by 30 px.
     */
    public float pullDamping = 0.3f;//阻尼（下拉高度/手指滑动距离）
    public List<SpaceScrollListener> listeners = new LinkedList<>();

    public SpaceMainLayout(Context context) {
        this(context, null);
    }

    public SpaceMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 收集孩子节点
     */
    public void updateHeaderHeight() {
        int childCount = getChildCount();
        // Runs from onSizeChanged after a measure pass, so the summed heights are current; the
        // loop stops at the pager, so the pager and any later children are excluded.
        pagerIndex = -1;
        headerHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View displayView = getChildAt(i);
            if (displayView instanceof TabViewPager) {
                pagerIndex = i;
                break;
            }
            headerHeight += displayView.getMeasuredHeight();
        }
    }

    /**
     * fling 接口
     */
    public void fling(int velocityY) {
        // Bounds are [maxPullHeight, headerHeight − extraHeight], so a fling never enters the pull
        // zone.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, maxPullHeight, headerHeight - extraHeight);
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
        scroller = new OverScroller(context);
        // This fraction of screen height is read once, at construction.
        maxPullHeight = getMaxPullHeight();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scroll 0 is the top of the pull zone, and layout moves the view from there to rest; for
        // example, a screen height of 2000 gives a resting scrollY of 640.
        if (getScrollY() == 0) {
            //默认滚动回分类头部
            scrollTo(0, maxPullHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = getMeasuredHeight();
        //如果有viewPager，重新布局
        if (pagerIndex != NO_POSITION) {
            TabViewPager recyclerView = (TabViewPager) getChildAt(pagerIndex);
            // pagerIndex is set only after the first size change, so the first pass skips this
            // block. Later passes give the pager the full height minus extraHeight, and the
            // layout's height becomes pager height plus headerHeight.
            recyclerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - extraHeight, MeasureSpec.EXACTLY));

            setMeasuredDimension(getMeasuredWidth(), recyclerView.getMeasuredHeight() + headerHeight);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateHeaderHeight();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        if (!(target instanceof TabViewPager)) {
            return true;
        }

        TabViewPager recyclerView = (TabViewPager) getChildAt(pagerIndex);
        // Any other target is accepted. For the pager, the scroll is accepted only when pager
        // height plus tab height plus headerHeight exceeds the last measured height.
        return target.getMeasuredHeight() + recyclerView.getTabHeight() + headerHeight > measuredHeight;
    }

    @Override
    public void onStopNestedScroll(View target) {
        //触底或者触顶回弹
        if (getScrollY() >= maxPullHeight) {

        } else {
            // A release inside the pull zone starts a fling at a fixed velocity of 3200, bounded
            // to [0, maxPullHeight], which carries the scroll back to rest.
            scroller.fling(0, getScrollY(), 0, 3200, 0, 0, 0, maxPullHeight);
            invalidate();
            // Example: a maxPullHeight of 640 gives a threshold of 640 × 0.3 × 0.5 = 96, so a
            // release at scrollY 80 also fires onCollapse.
            if (getScrollY() < maxPullHeight * pullDamping * snapRatio) {
                //可以收起
                for (SpaceScrollListener listener : listeners) {
                    listener.onCollapse();
                }
            }
        }

        //滚动停止
        for (SpaceScrollListener listener : listeners) {
            // Fires on every stop, after any spring-back has already been started.
            listener.onScrollStop();
        }

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean interceptDown = dy > 0 && getScrollY() < headerHeight - extraHeight;
        boolean interceptUp = dy < 0 && getScrollY() >= -maxPullHeight && !ViewCompat.canScrollVertically(target, -1);
        if (interceptDown || interceptUp) {
            if (getScrollY() < maxPullHeight) {
                // Inside the pull zone, dy is scaled before both scrolling and reporting
                // consumption; for example, dy −50 scrolls by −15 and consumes −15. Elsewhere the
                // full dy is taken.
                scrollBy(0, (int) (dy * pullDamping));
                consumed[1] = (int) (dy * pullDamping);
            } else {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }

        // 滚动监听
        for (SpaceScrollListener listener : listeners) {
            // Receives the raw dy on every pre-scroll, whether or not this layout intercepted it.
            listener.onScrollBy(dy);
        }
        // 滑动到底了，可以继续下拉
        if (interceptUp && getScrollY() == 0) {
            // Only reached once the pull zone is fully used up (scrollY 0) while the drag still
            // goes downward.
            for (SpaceScrollListener listener : listeners) {
                listener.onPullDown(dy);
            }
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
        if (getScrollY() >= headerHeight - extraHeight || getScrollY() <= maxPullHeight) {
            // The child handles the fling at or past the header limit, and also anywhere in the
            // pull zone or at rest (scrollY ≤ maxPullHeight). This layout flings only strictly
            // between those two bounds.
            return false;
        } else {
            fling((int) velocityY);
            return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        y = y <= 0 ? 0 : y;
        y = y >= headerHeight - extraHeight ? headerHeight - extraHeight : y;

        boolean validScroll = y != getScrollY();
        if (validScroll) {
            super.scrollTo(x, y);
        }

        // Progress is 0 at rest and 1 at full scroll, and negative inside the pull zone; for
        // example, maxPullHeight 640 and a limit of 1640 give 0.5 at scrollY 1140. Progress is
        // reported even when the position did not change.
        float process = (float) ((getScrollY() * 1.0 - maxPullHeight) / (headerHeight - extraHeight - maxPullHeight));
        //滚动
        for (SpaceScrollListener listener : listeners) {
            listener.onScrollProgress(process);
        }
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public static int getMaxPullHeight() {
        return (int) (DeviceInfo.getInstance().getScreenHeight() * 0.32f);
    }

    public void addListener(SpaceScrollListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpaceScrollListener listener) {
        listeners.remove(listener);
    }

    public int getInitPositionY() {
        // Resting scroll value; getMainScrollY subtracts it so that callers see 0 at rest and
        // negative values while pulling down.
        return maxPullHeight + 0;
    }

    public int getMainScrollY() {
        return getScrollY() - maxPullHeight;
    }

    /**
     * onScrollBy and onPullDown come from pre-scroll, onCollapse and onScrollStop from the end of
     * a nested scroll, and onScrollProgress from every scrollTo.
     */
    public interface SpaceScrollListener {

        void onScrollStop();

        //收起
        void onCollapse();

        //下拉
        void onPullDown(int dy);

        void onScrollBy(int dy);

        void onScrollProgress(float progress);

    }

}
