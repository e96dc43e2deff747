/*
 * Scrolls winner items from right to left in three rows, like a barrage. Each item is laid out
 * just past the right edge at a height set by its row tag, and an endlessly repeating animator
 * moves every child left by scrollSpeed pixels per update. New winners go to rows in round-robin
 * order and wait in pendingWinners while the target row's newest item is too close. Items that
 * leave on the left are removed and kept in recycledViews for reuse.
 */
package com.sohu.qianfansdk.words.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;
import com.sohu.qianfansdk.words.bean.GameWinner;

import java.util.LinkedList;
import java.util.List;

import com.sohu.qianfan.R;

public class GameCompleteView extends ViewGroup {

    private LinkedList<GameWinner> pendingWinners;
    /**
     * Items that scrolled out, with translation reset; obtainItem reuses these before inflating
     * new ones.
     */
    private LinkedList<View> recycledViews;

    /**
     * 最多维护的行数，0，1，2
     */
    private final int rowCount = 3;

    private final int frameInterval = 65670;

    /**
     * 行间距
     */
    public int rowGap = 0;

    /**
     * 每帧移动的像素
     */
    public int scrollSpeed = 8;

    /**
     * 滚动的动画
     */
    private ValueAnimator scrollAnimator;

    private boolean paused = false;

    /**
     * One list per row holding items in the order they entered, so getLast is the row's newest
     * item.
     */
    private List<LinkedList<View>> rows;
    /**
     * Row the next winner is offered to; it advances only on a successful add, so a blocked row
     * holds up the queue instead of being skipped.
     */
    private int nextRow = 0;

    public GameCompleteView(Context context) {
        this(context, null);
    }

    public GameCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRows(context);
    }

    private void initRows(Context context) {
        pendingWinners = new LinkedList<GameWinner>();
        recycledViews = new LinkedList<View>();
        rows = new LinkedList<LinkedList<View>>();
        for (int i = 0; i < rowCount; i++) {
            rows.add(new LinkedList<View>());
        }
        rowGap = DensityUtil.dip2px(context, 30);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children get at most this view's width.
        int unspecifiedWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            int unspecifiedHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    layoutParams != null ? layoutParams.width : height / 3);
            child.measure(unspecifiedWidthSpec, unspecifiedHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX, startY;
        // Every child starts at the right edge; visible movement comes only from translationX.
        startX = getMeasuredWidth();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            int row = (int) child.getTag(R.id.qfsdk_words_barrage_display_key);
            // E.g. items 100 px high with rowGap 90 px: row 0 at y 0, row 1 at 190, row 2 at 380.
            startY = child.getMeasuredHeight() * row + rowGap * row;
            child.layout(startX, startY,
                    startX + child.getMeasuredWidth(), startY + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scrolling starts on inflation only if the view is visible; otherwise startScroll has to
        // be called.
        if (getVisibility() == VISIBLE) {
            startScroll();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animator so it stops driving a detached view.
        stopScroll();
    }

    private float getTranslation(View view) {
        return Math.abs(view.getTranslationX());
    }

    private void moveView(View view, float scrollOffset) {
        // An item is dropped once its next translation passes the view width plus its own width,
        // meaning it has crossed the whole view; e.g. with a 1080 px view and a 300 px item, it
        // goes once it would move past -1380.
        if (Math.abs(view.getTranslationX() - scrollOffset) > getMeasuredWidth() + view.getMeasuredWidth()) {
            removeView(view);
            rows.get((int)view.getTag(R.id.qfsdk_words_barrage_display_key)).remove(view);
            // Reset so a recycled item starts again at the right edge.
            view.setTranslationX(0);
            recycledViews.push(view);
        } else {
            view.setTranslationX(view.getTranslationX() - scrollOffset);
        }
    }

    public void addWinner(GameWinner winner) {
        // Rejected winners queue in order and are retried one per animator update.
        if (!tryAddWinner(winner)) {
            pendingWinners.add(winner);
        }
    }

    private View obtainItem(GameWinner winner) {
        GameCompleteItemView itemView;
        // The cast requires the item layout's root to be a GameCompleteItemView.
        if (recycledViews.isEmpty()) {
            itemView = (GameCompleteItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.qfsdk_words_item_barrage, this, false);
        } else {
            itemView = (GameCompleteItemView) recycledViews.pop();
        }
        itemView.setWinner(winner);
        return itemView;
    }

    private boolean tryAddWinner(GameWinner winner) {
        int index = nextRow;
        LinkedList<View> it = rows.get(index);
        if (it.isEmpty()) {
            View itemView = obtainItem(winner);
            addToRow(itemView, nextRow);
            return true;
        }
        View floor = it.getLast();
        // A row has room once its newest item has moved further than its width plus rowGap; e.g.
        // width 200 px and rowGap 90 px need more than 290 px of travel.
        if (getTranslation(floor) > floor.getMeasuredWidth() + rowGap) {
            View itemView = obtainItem(winner);
            addToRow(itemView, nextRow);
            return true;
        } else {
            return false;
        }
    }

    private void addToRow(View view, int row) {
        // Round-robin over rows 0 to 2; after row 2 the next winner is offered to row 0.
        nextRow = (nextRow + 1) % rowCount;
        // The tag must be set before addView because onLayout reads it as the row index.
        view.setTag(R.id.qfsdk_words_barrage_display_key, row);
        rows.get(row).add(view);
        addView(view);
    }

    public void startScroll() {
        // The animated value is ignored; the animator serves only as a per-frame tick, and
        // infinite repeat keeps it running until stopScroll.
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Pausing freezes items and the queue but leaves the animator running.
                if (paused) {
                    return;
                }
                View child;
                // Children are walked backwards because moveView may remove the current child,
                // which would shift later indices in a forward loop.
                int i = getChildCount() - 1;
                while (i >= 0) {
                    child = getChildAt(i);
                    moveView(child, scrollSpeed);
                    i--;
                }
                // At most one queued winner is placed per update, and only if its row has room.
                if (!pendingWinners.isEmpty() && tryAddWinner(pendingWinners.getFirst())) {
                    pendingWinners.pop();
                }
            }
        });
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.start();
    }

    public void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    public void setPause(boolean pause) {
        paused = pause;
    }
}
