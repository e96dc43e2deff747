/*
 * Runs a top-of-room banner that shows one queued broadcast at a time, built on the bottom
 * broadcast layout's queue and marquee view. addMessage queues only types 16, 85 and 272;
 * showNextBroadcast takes the last queued item, builds its text and slides the banner in from the
 * right. When the slide-in ends the text starts scrolling, the marquee's stop triggers a
 * slide-out, and the end of the slide-out hides the banner and calls refreshBroadcast. An empty
 * queue hides the banner and clears isShowing; an item whose text is empty is skipped with a
 * warning.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.UserMessage;

import app.chat.span.BroadcastSpanBuilder;

import app.log.qf.Logger;

/**
 * 主播直播间页面的跑马灯横幅显示效果
 */
public class LiveShowTopBroadcastLayout extends LiveShowBottomBroadcastLayout {
    public ImageView hornView;

    /**
     * Each animation is loaded on first use, given one listener, and reused for every later
     * broadcast.
     */
    public Animation slideInAnimation;
    public Animation slideOutAnimation;

    public final String logTag = "LiveShowTopBroadcastLayout";


    public LiveShowTopBroadcastLayout(Context context) {
        this(context, null);
    }

    public LiveShowTopBroadcastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowTopBroadcastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addMessage(int type, UserMessage message) {
        // Every other message type is ignored by this banner.
        if (type == 16 || type == 85 || type == 272) {
            BroadcastSpanBuilder.MessageHolder messageHolder = new BroadcastSpanBuilder.MessageHolder();
            messageHolder.type = type;
            messageHolder.message = message;
            enqueue(messageHolder);
        }
    }

    @Override
    public void showNextBroadcast() {
        // Nothing left to show: the banner is hidden and isShowing cleared so the next enqueue can
        // start a new cycle.
        if (pendingQueue.size() <= 0) {
            setVisibility(INVISIBLE);
            isShowing = false;
            return;
        }
        isShowing = true;
        // removeLast takes the tail of the queue; which message that is depends on how enqueue
        // adds items.
        currentItem = pendingQueue.removeLast();
        currentText = BroadcastSpanBuilder.buildMessageText(currentItem);
        // Nothing is animated for empty text; refreshBroadcast is called directly instead of
        // sliding in.
        if (TextUtils.isEmpty(currentText)) {
            refreshBroadcast();
            Logger.warn(logTag, "top broadcast is empty");
            return;
        }
        slideIn();
    }

    public final void slideIn() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The banner becomes visible with static text as the slide begins; scrolling
                    // only starts in onAnimationEnd.
                    setVisibility(VISIBLE);
                    broadcastView.setText(currentText);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    broadcastView.setMarqueeText(currentText);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        startAnimation(slideInAnimation);
    }

    public final void slideOut() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_left);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The banner is hidden only after the slide-out finishes, and refreshBroadcast
                    // runs after that.
                    setVisibility(INVISIBLE);
                    refreshBroadcast();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        startAnimation(slideOutAnimation);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        hornView = (ImageView) findViewById(R.id.iv_live_broadcast_horn);
        // The cast requires the horn image's drawable in the layout to be an AnimationDrawable;
        // its frames are started once here.
        AnimationDrawable ad = (AnimationDrawable) hornView.getDrawable();
        ad.start();
        broadcastView.setDelays(5000, 1000, 1000);
    }

    @Override
    public void onMarqueeStop() {
        // The marquee's stop is what starts the slide-out, closing each show cycle.
        slideOut();
    }
}
