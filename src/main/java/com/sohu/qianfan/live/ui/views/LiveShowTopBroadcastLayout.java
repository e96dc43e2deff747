/*
 * Shows broadcast messages in a top bar that slides in from the right and then scrolls the text as
 * a marquee, reusing the queue and state of LiveShowBottomBroadcastLayout. showNext takes the
 * message at the tail of messageQueue, hides the bar when the queue is empty, and skips messages
 * whose built text is empty. dismiss slides the bar out and calls skipCurrent only after that
 * animation has ended.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import app.chat.span.BroadcastSpanBuilder;

import app.log.qf.Logger;

/**
 * 顶部公告栏
 */

public class LiveShowTopBroadcastLayout extends LiveShowBottomBroadcastLayout {
    private final String tag = "LiveShowTopBroadcastLayout";
    private ImageView hornView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    public LiveShowTopBroadcastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveShowTopBroadcastLayout(Context context) {
        this(context, null);
    }

    public LiveShowTopBroadcastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hornView = (ImageView) findViewById(R.id.iv_live_broadcast_horn);
        ((AnimationDrawable) hornView.getDrawable()).start();
        broadcastTextView.setDelays(5000, 1000, 1000);
    }

    @Override
    protected void showNext() {
        if (messageQueue.size() <= 0) {
            setVisibility(View.INVISIBLE);
            this.broadcasting = false;
        } else {
            this.broadcasting = true;
            // Takes the message at the tail of the queue, and currentMessage and currentText now
            // describe it for the animation listeners.
            currentMessage = messageQueue.removeLast();
            currentText = BroadcastSpanBuilder.buildMessageText(currentMessage);
            if (TextUtils.isEmpty(currentText)) {
                // Empty text is passed over with skipCurrent instead of animating a blank bar.
                skipCurrent();
                Logger.e(tag, "top broadcast is empty");
            } else {
                enterBroadcastRoom();
            }
        }
    }

    /**
     * 显示顶部公告条
     */
    private void enterBroadcastRoom() {
        // Created once and reused; the listener reads currentText when the animation runs, so each
        // reuse shows the message that is current at that moment.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setVisibility(View.VISIBLE);
                    // Plain text is set as the slide starts and switched to the marquee only after
                    // the bar is fully in place.
                    broadcastTextView.setText(currentText);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    broadcastTextView.setMarqueeText(currentText);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(slideInAnimation);
    }

    /**
     * 隐藏顶部公告条
     */
    private void hideTopBroadcast() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_left);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar is hidden first and skipCurrent runs only once the slide-out has
                    // finished.
                    setVisibility(View.INVISIBLE);
                    skipCurrent();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(slideOutAnimation);
    }

    /**
     * 关闭并清除当前顶部公告条
     */
    public void dismiss() {
        hideTopBroadcast();
    }
}
