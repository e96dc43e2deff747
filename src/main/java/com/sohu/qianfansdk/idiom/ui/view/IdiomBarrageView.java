/*
 * A two-track, right-to-left scrolling barrage of user items. enqueueUser places a user at once
 * when the current track has room, and otherwise queues them. An endless ValueAnimator shifts
 * every child left by speed pixels on each update, recycles children that have left the screen,
 * and tries to place the first queued user. Placement alternates between tracks, and each child's
 * track index, stored as a view tag, sets its vertical position in onLayout.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;
import com.sohu.qianfansdk.idiom.bean.IdiomAnnounceRs;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import com.sohu.qianfan.R;

public class IdiomBarrageView extends ViewGroup {

    /**
     * onMeasure halves the height no matter what this value is, so the tracks are each half the
     * view high.
     */
    private final int trackCount = 2;

    private LinkedList<IdiomAnnounceRs.User> pendingUsers;
    private LinkedList<View> recycledViews;
    private List<LinkedList<View>> trackViews;
    /**
     * Index of the track tried next. It advances only when a placement succeeds.
     */
    private int currentTrack;

    private Random random;
    private final int mask = 0x00010086;
    public int spacing = 0;
    /**
     * Pixels moved per animator update, so the visible speed depends on the frame rate.
     */
    public int speed = 8;
    private boolean paused = false;

    private ValueAnimator animator;

    public IdiomBarrageView(Context context) {
        this(context, null);
    }

    public IdiomBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdiomBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        random = new Random();
        pendingUsers = new LinkedList<>();
        recycledViews = new LinkedList<>();
        trackViews = new LinkedList<>();
        for (int i = 0; i < trackCount; i++) {
            trackViews.add(new LinkedList<View>());
        }
        spacing = DensityUtil.dip2px(context, 10f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children may be up to the full width and are exactly half the height tall.
        int exactWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int exactHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(exactWidthSpec, exactHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Track 0 sits at the top and track 1 one child height lower. Every child starts with
            // its left edge at the view's right border, and a negative translationX brings it on
            // screen.
            int top = (int) child.getTag(R.id.qfsdk_idiom_barrage_display_key) * child.getMeasuredHeight();
            child.layout(width, top,
                    width + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scrolling starts automatically only if the view is visible when inflated. Otherwise
        // startScrolling must be called by its owner.
        if (getVisibility() == View.VISIBLE) {
            startScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is cancelled here. Nothing shown restarts it on reattach.
        stopScrolling();
    }

    private float getOffsetX(View view) {
        return Math.abs(view.getTranslationX());
    }

    /**
     * to is a step, not a target: the view moves left by it on each call. If the position after
     * the step would exceed width plus child width, the view is recycled instead. With width 1080,
     * child 300 and speed 8, the 173rd call sees |-1376-8| = 1384 > 1380.
     */
    private void moveView(View view, float to) {
        float from = view.getTranslationX();
        float offset = from - to;
        if (Math.abs(offset) > getMeasuredWidth() + view.getMeasuredWidth()) {
            // Children are removed while the update loop walks them, which is why that loop runs
            // backwards.
            removeView(view);
            int track = (int) view.getTag(R.id.qfsdk_idiom_barrage_display_key);
            trackViews.get(track).remove(view);
            view.setTranslationX(0);
            recycledViews.push(view);
            return;
        }
        view.setTranslationX(from - to);
    }

    /**
     * A new user is tried before any queued ones, so it can appear ahead of users already waiting.
     */
    public void enqueueUser(IdiomAnnounceRs.User user) {
        if (!tryPlaceUser(user)) {
            pendingUsers.add(user);
        }
    }

    private View obtainItemView(IdiomAnnounceRs.User user) {
        IdiomBarrageItemView itemView;
        if (recycledViews.isEmpty()) {
            itemView = (IdiomBarrageItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.qfsdk_idiom_item_barrage, this, false);
        } else {
            itemView = (IdiomBarrageItemView) recycledViews.pop();
        }
        itemView.bindUser(user);
        return itemView;
    }

    /**
     * Only the current track is checked. The new item fits once that track's last item has moved
     * left more than its own width plus spacing. For example, with a 300 px item and 30 px
     * spacing, the translation must pass -330.
     */
    private boolean tryPlaceUser(IdiomAnnounceRs.User user) {
        LinkedList<View> views = trackViews.get(currentTrack);
        if (!views.isEmpty()) {
            View v = views.getLast();
            if (getOffsetX(v) > v.getMeasuredWidth() + spacing) {
                placeOnTrack(obtainItemView(user), currentTrack);
                return true;
            }
        } else {
            placeOnTrack(obtainItemView(user), currentTrack);
            return true;
        }
        return false;
    }

    private void placeOnTrack(View view, int track) {
        // currentTrack moves on to the next track whichever track was given, so placements
        // alternate 0, 1, 0, and so on.
        currentTrack = (currentTrack + 1) % trackCount;
        // The tag read by onLayout and moveView. It must be set before addView triggers layout.
        view.setTag(R.id.qfsdk_idiom_barrage_display_key, track);
        trackViews.get(track).add(view);
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void startScrolling() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (paused) {
                    return;
                }
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    moveView(child, speed);
                }
                // At most one queued user is placed per update.
                if (!pendingUsers.isEmpty() && tryPlaceUser(pendingUsers.getFirst())) {
                    pendingUsers.pop();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void stopScrolling() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * While paused, the animator keeps running but its updates neither move nor place anything.
     */
    public void setPause(boolean b) {
        paused = b;
    }
}
