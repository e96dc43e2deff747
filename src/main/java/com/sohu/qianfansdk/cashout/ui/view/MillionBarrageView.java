/*
 * Scrolls winner items right to left across the view like a barrage, with the animation's frames
 * driving all motion. addWinner either places an item at once or queues it, and each frame of
 * startAnimation's infinite ValueAnimator shifts every child left by scrollSpeed pixels and then
 * tries to place the head of the queue. Every child is laid out just past the right edge, so what
 * is seen comes only from its negative translationX. A child that has fully crossed the left edge
 * is removed, reset and kept in recycledViews for reuse by obtainItemView. The per-child row tag,
 * set in placeInRow, is read by onLayout and moveView.
 */
package com.sohu.qianfansdk.cashout.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;
import com.sohu.qianfansdk.cashout.bean.ExamWinner;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import com.sohu.qianfan.R;

public class MillionBarrageView extends ViewGroup {

    private ValueAnimator animator;
    private Random random;

    /**
     * Winners waiting for room in the row, kept in arrival order; only the head is tried, at most
     * once per frame.
     */
    private LinkedList<ExamWinner> winnerQueue;
    private LinkedList<View> recycledViews;

    /**
     * row item
     */
    private List<LinkedList<View>> rowViews;
    private final int rowCount = 1;

    private final int flagBits = (1 << 1) | (1 << 2) | (1 << 7) | (1 << 16);

    public int itemGap = 0;

    public int scrollSpeed = 8;

    private boolean paused = false;

    public MillionBarrageView(Context context) {
        this(context, null);
    }

    public MillionBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MillionBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        random = new Random();
        winnerQueue = new LinkedList<>();
        recycledViews = new LinkedList<>();

        rowViews = new LinkedList<>();
        for (int i = 0; i < rowCount; i++) {
            rowViews.add(new LinkedList<View>());
        }

        // With dpToPx the gap scales with density, e.g. 30px at 3x.
        itemGap = DensityUtil.dpToPx(context, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Width is capped at the parent width and height fixed to one row's share, so with
        // rowCount 1 each item takes the full height.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h / rowCount, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child starts at the right edge of this view; scrolling is done by translationX
        // alone, so layout never moves an item.
        int left = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            //get row
            int row = (int) view.getTag(R.id.qfsdk_cashout_display_key);

            // The row comes from the tag set in placeInRow, so a child added without that tag
            // cannot be laid out.
            int itemTop = row * view.getMeasuredHeight();
            view.layout(left, itemTop, left + view.getMeasuredWidth(), itemTop + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only an inflated view that is visible starts itself; one built in code must call
        // startAnimation.
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAnimation();
    }

    private float getOffset(View view) {
        return Math.abs(view.getTranslationX());
    }

    /**
     * position translate to left, move px in time
     */
    private void moveView(View view, float px) {
        // Removal happens once the total shift exceeds this view's width plus the item's own
        // width. With a width of 1000 and an item of 200, the step from -1192 to -1200 still
        // moves, and the next step from -1200 removes it.
        if (Math.abs(view.getTranslationX() - px) > getMeasuredWidth() + view.getMeasuredWidth()) {
            removeView(view);
            rowViews.get((int) view.getTag(R.id.qfsdk_cashout_display_key)).remove(view);
            // Translation is reset so a reused view starts again from the right edge.
            view.setTranslationX(0);
            recycledViews.push(view);
        } else {
            view.setTranslationX(view.getTranslationX() - px);
        }
    }

    /**
     * 添加中奖者信息
     */
    public void addWinner(ExamWinner fightInfo) {
        if (!tryAddWinner(fightInfo)) {
            //add to tmp queue
            winnerQueue.add(fightInfo);
        }
    }

    private View obtainItemView(ExamWinner winner) {
        MillionBarrageItemView view;
        if (recycledViews.isEmpty()) {
            view = (MillionBarrageItemView) LayoutInflater.from(getContext()).inflate(R.layout.qfsdk_cashout_item_million_barrage, this, false);
        } else {
            view = (MillionBarrageItemView) recycledViews.pop();
        }
        view.bind(winner);

        return view;
    }

    private boolean tryAddWinner(ExamWinner winner) {
        int row = currentRow;

        LinkedList<View> views = rowViews.get(row);
        if (!views.isEmpty()) {
            View lastView = views.getLast();
            //check overlap
            if (getOffset(lastView) > lastView.getMeasuredWidth() + itemGap) {
                placeInRow(obtainItemView(winner), row);
                return true;
            }

            return false;
        } else {
            placeInRow(obtainItemView(winner), row);
            return true;
        }
    }

    private int currentRow = 0;

    private void placeInRow(View view, int row) {
        // The row advances round robin before placing; with rowCount 1 it always stays 0.
        currentRow = (currentRow + 1) % rowCount;

        // The tag must be set before layout, since onLayout and moveView cast it to int.
        view.setTag(R.id.qfsdk_cashout_display_key, row);
        rowViews.get(row).add(view);
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * start barrage animation
     */
    public void startAnimation() {
        // A new animator replaces the field on each call. The 0 to 1 value is never read; the
        // animator only serves as a per-frame tick.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // While paused, frames still arrive but nothing moves and no queued winner is
                // placed.
                if (paused) {
                    return;
                }

                //1. move every item left
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View view = getChildAt(i);
                    // The step is in pixels per frame, so the on-screen speed follows the frame
                    // rate.
                    moveView(view, scrollSpeed);
                }

                //2. check queued winners
                if (!winnerQueue.isEmpty()) {
                    ExamWinner item = winnerQueue.getFirst();
                    if (tryAddWinner(item)) {
                        winnerQueue.pop();
                    }
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * stop barrage animation
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setPause(boolean pause) {
        paused = pause;
    }
}
