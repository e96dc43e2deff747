/*
 * Shows a list of broadcasts one at a time in a loop of animations and handler messages. showNext
 * puts an item's avatar and text in place, shifts the view down by offsetY and fades it in. When
 * the fade-in ends it posts MSG_SHOW, which starts the text scrolling and posts MSG_HIDE after
 * HIDE_DELAY. MSG_HIDE fades the view out, and the end of that fade posts MSG_NEXT, which calls
 * showNext again. The list and currentIndex are shared by setData, addBroadcast and showNext, the
 * index wraps to 0 past the end, and messages are dropped while the view is detached, which ends
 * the loop.
 */
package com.sohu.qianfan.modules.cardgame;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.cardgame.bean.CardGameBroadcastBean;

import app.image.ConfigHolder;

import java.util.List;

/**
 * 广播滚动视图
 */
public class CardGameBroadcastLayout extends LinearLayout {

    /**
     * Durations in milliseconds: the fade-in with its upward slide takes 500, the fade-out takes
     * 300, and each item stays fully shown for 1500 before it fades.
     */
    public static final int SHOW_DURATION = 500;
    public static final int FADE_DURATION = 300;
    public static final int HIDE_DELAY = 1500;

    /**
     * Message codes that drive the loop. Each animation posts one when it ends or is cancelled,
     * and handleMessage turns it into the next step.
     */
    public static final int MSG_SHOW = 1;
    public static final int MSG_SLIDE_IN = 2;
    public static final int MSG_HIDE = 3;
    public static final int MSG_NEXT = 4;

    public TextView textView;
    public ImageView avatarView;

    /**
     * Starting offset in pixels below the resting position, read from a dimension resource; fadeIn
     * moves the view back to 0.
     */
    public int offsetY;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so its
     * messages run on that thread.
     */
    public BroadcastHandler handler = new BroadcastHandler();
    public List<CardGameBroadcastBean> broadcasts;
    /**
     * Index of the next item to show; showNext advances it and addBroadcast resets it to 0.
     */
    public int currentIndex;

    /**
     * Tracks window attachment; handleMessage ignores every message while this is false.
     */
    public boolean attached;

    public CardGameBroadcastLayout(Context context) {
        this(context, null);
    }

    public CardGameBroadcastLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGameBroadcastLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view before bindViews looks up the children.
        inflate(context, R.layout.view_card_game_broadcast, this);
        bindViews();
    }

    public final void bindViews() {
        avatarView = (ImageView) findViewById(R.id.card_game_broadcast_avatar);
        textView = (TextView) findViewById(R.id.card_game_broadcast_text);
        offsetY = getResources().getDimensionPixelOffset(R.dimen.px_80);
        // Starts fully transparent, so nothing shows before the first fadeIn.
        setAlpha(0);
        textView.setSelected(false);
    }

    /**
     * 添加一条广播
     */
    public void addBroadcast(CardGameBroadcastBean broadcast) {
        // Broadcasts are ignored until setData has supplied a list.
        if (broadcast == null || broadcasts == null) return;
        boolean wasEmpty = broadcasts.isEmpty();
        // Dropping the last entry keeps the length unchanged: a list of five items stays at five,
        // with the new item first.
        if (!wasEmpty) broadcasts.remove(broadcasts.size() - 1);
        broadcasts.add(0, broadcast);
        // The new item is shown when the running cycle reaches its next step. If the list was
        // empty, no cycle is running, so one is started here.
        currentIndex = 0;
        if (wasEmpty) showNext();
    }

    /**
     * 显示下一条广播
     */
    public final void showNext() {
        // A missing or empty list shows nothing and schedules no further step.
        if (broadcasts == null || broadcasts.size() == 0) return;
        // Wraps the index: with three items, the value 3 reached after showing index 2 is reset to
        // 0 here.
        if (currentIndex > broadcasts.size() - 1) currentIndex = 0;
        CardGameBroadcastBean bean = broadcasts.get(currentIndex);
        // A null entry returns before any animation, so no message follows and the loop stops
        // here.
        if (bean == null) return;
        showBroadcast(bean.getAvatar(), bean.getInfo());
        postInvalidate();
        currentIndex++;
        // Shifting the view down before fadeIn lets the fade also move the item up into place.
        setTranslationY(offsetY);
        fadeIn();
    }

    /**
     * 渐隐消失
     */
    public final void fadeOut() {
        // animate() returns the view's single shared animator, so each listener removes itself
        // when it fires and does not react to later animations.
        final ViewPropertyAnimator viewAnimator = animate();
        viewAnimator.setDuration(FADE_DURATION);
        viewAnimator.alpha(0);
        viewAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewAnimator.setListener(null);
                handler.sendEmptyMessage(MSG_NEXT);
            }

            // Posting MSG_NEXT on cancel as well as on end keeps the loop going when the fade is
            // interrupted.
            @Override
            public void onAnimationCancel(Animator animator) {
                viewAnimator.setListener(null);
                handler.sendEmptyMessage(MSG_NEXT);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        viewAnimator.start();
    }

    /**
     * 渐显
     */
    public final void fadeIn() {
        final ViewPropertyAnimator viewAnimator = animate();
        viewAnimator.setDuration(SHOW_DURATION);
        viewAnimator.alpha(1);
        // Alpha and translation run together, so the item rises from offsetY while it fades in.
        viewAnimator.translationY(0);
        viewAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewAnimator.setListener(null);
                // MSG_SHOW goes through the handler instead of being handled here, so the attached
                // check applies to it.
                handler.sendEmptyMessage(MSG_SHOW);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                viewAnimator.setListener(null);
                handler.sendEmptyMessage(MSG_SHOW);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        viewAnimator.start();
    }

    /**
     * 上滑进入
     */
    public final void slideIn() {
        final ViewPropertyAnimator viewAnimator = animate();
        viewAnimator.setDuration(SHOW_DURATION);
        viewAnimator.translationY(0);
        viewAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewAnimator.setListener(null);
                handler.sendEmptyMessage(MSG_SLIDE_IN);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                viewAnimator.setListener(null);
                handler.sendEmptyMessage(MSG_SLIDE_IN);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        viewAnimator.start();
    }

    /**
     * 展示一条广播
     */
    public final void showBroadcast(String avatarUrl, String text) {
        // The avatar falls back to a default header drawable if loading fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(avatarUrl, avatarView);
        textView.setText(text);
        textView.postInvalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the loop at its next message. Reattaching only sets the flag and does
        // not restart the loop.
        attached = false;
    }

    /**
     * 设置数据
     */
    public void setData(List<CardGameBroadcastBean> beans) {
        // Cancelling before clearing the queue means any message posted by a cancel callback is
        // removed on the next line, so only the new loop runs.
        animate().cancel();
        handler.removeCallbacksAndMessages(null);
        // The list is kept by reference, so addBroadcast later edits the caller's list.
        // currentIndex is not reset here, so showNext continues from the old index or wraps to 0.
        this.broadcasts = beans;
        showNext();
    }

    public class BroadcastHandler extends Handler {
        public BroadcastHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!attached) return;
            switch (msg.what) {
                // MSG_SHOW starts a HIDE_DELAY wait during which the text may scroll; MSG_HIDE
                // deselects the text to stop the scrolling before the fade-out.
                case MSG_SHOW:
                    // 延迟后渐隐
                    handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
                    // 跑马灯效果
                    textView.setSelected(true);
                    break;
                case MSG_HIDE:
                    textView.setSelected(false);
                    fadeOut();
                    break;
                case MSG_NEXT:
                    showNext();
                    break;

            }
        }
    }
}
