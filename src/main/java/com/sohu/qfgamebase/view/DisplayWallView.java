/*
 * Scrolls child views from right to left across two rows. enqueue puts a view into the row named
 * by nextColumn when that row is empty or its last view has moved far enough to leave a gap.
 * Otherwise the view waits in pendingViews. An endless ValueAnimator acts as a frame tick: each
 * frame shifts every child left by scrollStep, removes children that have crossed the whole width,
 * and retries the head of pendingViews.
 */
package com.sohu.qfgamebase.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;

import com.sohu.qianfan.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 展示墙：子View分两行从右向左滚动
 */
public class DisplayWallView extends ViewGroup {

    public final int columnCount = 2;

    public final int wallFlags = 65670;

    /**
     * One list per row, in insertion order; its last entry is the view placeInColumn measures the
     * gap against.
     */
    private List<LinkedList<View>> columns;

    /**
     * Only the head is retried, so waiting views enter the wall in the order they were queued.
     */
    private LinkedList<View> pendingViews;


    // 相邻子View之间的空隙宽度
    public int spacing = 0;

    // 子View横向移动的步长
    public int scrollStep = 2;

    /**
     * While true, frames keep firing but no child moves.
     */
    private boolean paused = false;

    private ValueAnimator scrollAnimator;

    /**
     * Changes only after a view is actually placed, so a waiting view keeps waiting on the same
     * row.
     */
    private int nextColumn = 0;


    public DisplayWallView(Context context) {
        this(context, null);
    }

    public DisplayWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayWallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        pendingViews = new LinkedList<View>();
        columns = new LinkedList<LinkedList<View>>();
        for (int i = 0; i < columnCount; i++) {
            columns.add(new LinkedList<View>());
        }
        spacing = DensityUtil.dp2px(context, 20.0F);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        // 设置每个child的大小
        int childWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
        // Each row gets exactly an equal share of the height, for example 200 px rows in a 400 px
        // wall. Width is at most the wall's width.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight / columnCount, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is laid out just past the right edge. Its visible position comes only from
        // translationX, which scrolling makes negative.
        int startLeft = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry the display_key tag, which addToColumn sets. Key 0 puts it at
            // top 0, and key 1 puts it one row height down.
            int key = (int) child.getTag(R.id.display_key);
            int top = key * (child.getMeasuredHeight());
            child.layout(startLeft, top, startLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getVisibility() == VISIBLE) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    private float getAbsTranslationX(View view) {
        return Math.abs(view.getTranslationX());
    }

    private void scrollView(View view, float targetX) {
        // 当view完全滑出了我们的视野
        if (Math.abs(view.getTranslationX() - targetX) > (getMeasuredWidth() + view.getMeasuredWidth())) {
            removeView(view);
            // The row list must drop it too, or placeInColumn would keep measuring gaps against a
            // removed view.
            columns.get((Integer) view.getTag(R.id.display_key)).remove(view);
        } else {
            view.setTranslationX(view.getTranslationX() - targetX);
        }
        // This retry runs after every child's move, so a waiting view gets several tries per
        // frame, but each call places at most one.
        if (pendingViews.isEmpty()) return;
        if (placeInColumn(pendingViews.getFirst())) {
            pendingViews.pop();
        }
    }

    public void enqueue(View view) {
        boolean result = placeInColumn(view);
        if (!result) {
            pendingViews.add(view);
        }

    }


    /**
     * 根据当前view放置到对应的column中去
     *
     * @param view 要放置的view
     * @return 是否放置成功
     */
    private boolean placeInColumn(View view) {
        LinkedList<View> current = columns.get(nextColumn);
        boolean placed = false;
        if (current.isEmpty()) {
            addToColumn(view, nextColumn);
            placed = true;
        } else {
            View lastView = current.getLast();
            // Translation is negative while moving left, so its absolute value is how far the last
            // view has travelled from the right edge.
            float translationX = getAbsTranslationX(lastView);
            // Example: a 200 px last view with 60 px spacing must have travelled more than 260 px,
            // leaving a 60 px gap before the new view appears at the edge.
            if (translationX > lastView.getMeasuredWidth() + spacing) {
                addToColumn(view, nextColumn);
                placed = true;
            }
        }
        return placed;
    }

    private void addToColumn(View view, int currentColumn) {
        // Rows alternate 0, 1, 0 on each placement.
        nextColumn = (nextColumn + 1) % 2;
        view.setTag(R.id.display_key, currentColumn);
        columns.get(currentColumn).add(view);
        // onMeasure still forces each child to one row's height.
        addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public void startScroll() {
        // The animated value is never read. The animator only supplies endless frame callbacks,
        // each moving children by scrollStep pixels.
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE); //无限循环
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!paused) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View view = getChildAt(i);
                        scrollView(view, scrollStep);
                        // If scrollView removed this child, the next child has shifted into index
                        // i, so i steps back to visit it.
                        if (getChildAt(i) != view) i--;
                    }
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


    public void setPause(boolean paused) {
        this.paused = paused;
    }

}
