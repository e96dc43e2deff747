/*
 * Scrolls wish items right to left in two horizontal lanes, each lane half the container's height.
 * An endless ValueAnimator is used only as a per-frame tick. Each tick shifts every child left by
 * speed pixels using translationX, recycles children that have crossed the whole width, and tries
 * to place at most one queued wish. New wishes go to the lanes in turn. A wish is placed only when
 * that lane's newest item has moved its own width plus gapPx; otherwise it waits in pendingWishes.
 * The lane index is stored as a view tag, and onLayout and moveView use it to set the row and to
 * remove the view from its lane.
 */
package com.sohu.qianfansdk.lucky.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;
import com.sohu.qianfansdk.lucky.bean.broadcast.FlyWishBroadcast;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import core.R;

public class WishBarrageView extends ViewGroup {

    private final int columnCount = 2;
    /**
     * Each lane lists its views from oldest to newest, so getLast() is the most recently added
     * item.
     */
    private List<LinkedList<View>> columns; //头部 -> 尾部 的链表
    private LinkedList<FlyWishBroadcast.FlyWish> pendingWishes;
    private LinkedList<View> recycledViews;

    private ValueAnimator animator;
    private Random random;
    private final int flags = 65670;

    /**
     * init replaces this with 10 dp in pixels.
     */
    public int gapPx = 100;
    private long currentTime;
    /**
     * Pixels moved per animator frame, so the speed on screen depends on the frame rate.
     */
    public int speed = 3;

    private boolean paused = false;
    public WishBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WishBarrageView(Context context) {
        this(context, null);
    }

    public WishBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.random = new Random();
        this.pendingWishes = new LinkedList<>();
        this.recycledViews = new LinkedList<>();
        this.columns = new LinkedList<>();
        for (int i = 0; i < columnCount; i++) {
            columns.add(new LinkedList<View>());
        }
        gapPx = DensityUtil.dpToPx(context, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        // Each child gets exactly one lane's height and at most the container's width.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height / columnCount, MeasureSpec.EXACTLY);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is laid out just past the right edge and becomes visible only as its
        // negative translationX grows.
        int startX = getMeasuredWidth();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View childView = getChildAt(i);
            // The row comes from the lane tag. For example, lane 1 with 150 px children is placed
            // at y = 150.
            int startY = (int) childView.getTag(R.id.qfsdk_lucky_barrage_display_key) * childView.getMeasuredHeight();
            childView.layout(startX, startY, startX + childView.getMeasuredWidth(), startY + childView.getMeasuredHeight());
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getVisibility() == View.VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private float getViewOffset(View view) {
        return Math.abs(view.getTranslationX());
    }

    private void moveView(View view, float moveX) {
        // The distance after this step. With a 1000 px container and a 400 px item, the item is
        // recycled once it would pass 1400 px.
        float totalLength = Math.abs(view.getTranslationX() - moveX);
        float screenWidth = getMeasuredWidth() + view.getMeasuredWidth();

        if (totalLength > screenWidth) {      //超出屏幕？从队列中移除
            removeView(view);
            columns.get((int) view.getTag(R.id.qfsdk_lucky_barrage_display_key)).remove(view);
            // Translation is reset before pooling so a reused view starts again at the right edge.
            view.setTranslationX(0);
            recycledViews.push(view);
        } else {
            view.setTranslationX(view.getTranslationX() - moveX);
        }
    }

    public void addWish(long timestamp, FlyWishBroadcast.FlyWish popFlyWish) {
        // Stored before binding, so a wish placed later from the queue is bound with whatever
        // timestamp was passed most recently.
        this.currentTime = timestamp;
        if (!tryAddWish(popFlyWish)) {
            pendingWishes.add(popFlyWish);
        }
    }

    private View obtainItemView(FlyWishBroadcast.FlyWish popFlyWish) {
        View view;
        if (recycledViews.isEmpty()) {
            // Inflated items must be WishBarrageItemView, because obtainItemView casts them to
            // that class to bind.
            view = LayoutInflater.from(getContext()).inflate(R.layout.qfsdk_lucky_wish_item_barrage, this, false);
        } else {
            view = recycledViews.pop();
        }
        ((WishBarrageItemView) view).bind(currentTime, popFlyWish);
        return view;
    }

    /**
     * Advances only when a view is actually added, so a blocked lane stays the target and the head
     * of the queue waits for it even if the other lane is free.
     */
    private int nextColumn = 0;

    private boolean tryAddWish(FlyWishBroadcast.FlyWish popFlyWish) {
        LinkedList<View> items = columns.get(nextColumn);
        if (!items.isEmpty()) {  //尾部
            View tailView = items.getLast();
            // With a 400 px tail item and a 20 px gap, the next item enters once the tail has
            // moved more than 420 px.
            if (getViewOffset(tailView) > tailView.getMeasuredWidth() + gapPx) {
                addToColumn(obtainItemView(popFlyWish), nextColumn);
                return true;
            } else {
                return false;
            }
        } else {
            addToColumn(obtainItemView(popFlyWish), nextColumn);
            return true;
        }
    }

    private void addToColumn(View view, int columnIndex) {
        nextColumn = (nextColumn + 1) % columnCount;
        view.setTag(R.id.qfsdk_lucky_barrage_display_key, columnIndex);
        columns.get(columnIndex).add(view);
        // addView triggers measure and layout, which places the new child at the right edge of its
        // lane.
        WishBarrageView.this.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void start() {
        // The 0–1 value is never read. Repeating forever just gives one callback per frame until
        // stop().
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (paused) {
                    return;
                }
                // Loops backward because moveView can remove a child, which would shift later
                // indices during a forward loop.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    WishBarrageView.this.moveView(child, speed);
                }
                // The head is removed only after it is placed, so queued wishes keep their order.
                if (!pendingWishes.isEmpty()) {
                    FlyWishBroadcast.FlyWish popFlyWish = pendingWishes.getFirst();
                    if (WishBarrageView.this.tryAddWish(popFlyWish)) {
                        pendingWishes.pop();
                    }
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * While paused, the animator keeps ticking, but the views stay still and the queue is not
     * processed.
     */
    public void setPause(boolean pause) {
        this.paused = pause;
    }
}
