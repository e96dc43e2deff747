/*
 * Shows lucky-gift win banners one at a time from a FIFO queue. addLuckyGift appends to
 * pendingInfos and calls showNextGift, which takes the head only when the showing flag is clear.
 * Each banner is sized and texted by setLuckyInfo, slides in from the right and begins fading out
 * after a fixed delay. When the fade ends, the view resets, clears showing and calls showNextGift
 * again, so the queue drains item by item. Big prizes also wobble the logo after the slide. All
 * three animators are created once, with their listeners, and reused.
 */
package com.sohu.qianfan.live.module.luckygift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

import app.runtime.DeviceInfo;
import app.util2.AnimationUtils2;
import app.chat.span.BroadcastSpanBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 大礼物中奖通知的View，内部维护了一个队列，如果有消息来了会一条接一条的播放
 */
public class LuckyTextLayout extends RelativeLayout {

    public ImageView logoView;
    public TextView contentView;
    /**
     * Created on the first add. Items leave from the head as they are shown.
     */
    public List<CustomRoomBroadcastMessage.LuckyGiftRoomBc> pendingInfos;
    /**
     * Set per banner from info.big and read when the slide ends to decide the logo wobble. The
     * fade end resets it.
     */
    public boolean isBigPrize;

    private void setLuckyInfo(CustomRoomBroadcastMessage.LuckyGiftRoomBc info) {
        // Only big == 1 counts as a big prize. Any other value uses the small layout.
        isBigPrize = (info.big == 1);
        if (isBigPrize) {
            contentView.setHeight(bigHeight);
            // The right padding is half the row height in both branches.
            contentView.setPadding(bigPaddingLeft, 0, bigHeight / 2, 0);
            logoView.setImageResource(R.drawable.ic_get_lucky_big_prize);
        } else {
            contentView.setHeight(smallHeight);
            contentView.setPadding(smallPaddingLeft, 0, smallHeight / 2, 0);
            logoView.setImageResource(R.drawable.ic_get_lucky_prize);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜 ");
        // Only the nickname gets the opaque ARGB color. The surrounding text keeps the default
        // color.
        BroadcastSpanBuilder.appendColored(info.nickName, 0xFFFEB14A, builder);
        builder.append(" 中得 " + info.awardName);
        contentView.setText(builder);
    }

    public void addLuckyGift(CustomRoomBroadcastMessage.LuckyGiftRoomBc info) {
        if (pendingInfos == null) {
            pendingInfos = new ArrayList<>();
        }
        pendingInfos.add(info);
        // Always tries to show. If a banner is already up, the new item simply waits in the queue.
        showNextGift();
    }

    /**
     * True from the moment a banner starts until its fade ends. It keeps two banners from
     * overlapping.
     */
    public boolean showing;

    public final void showNextGift() {
        if (showing) {
            return;
        }
        // On an empty queue, showing stays false, so the next addLuckyGift starts at once.
        if (pendingInfos != null && pendingInfos.size() > 0) {
            showing = true;
            CustomRoomBroadcastMessage.LuckyGiftRoomBc info = pendingInfos.remove(0);
            setLuckyInfo(info);
            setVisibility(VISIBLE);
            slideIn();
            // The slide and this timer start together. The fade begins at 2300 ms and lasts 700
            // ms, so each banner takes about 3000 ms; the 500 ms slide ends well before the fade.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeOut();
                }
            }, delayDuration);
        }
    }

    public LuckyTextLayout(Context context) {
        this(context, null);
    }

    public LuckyTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must follow the inflate, because it looks up children of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_broadcast_super_lucky, this);
        initViews();
    }

    public final void initViews() {
        logoView = findViewById(R.id.iv_luck_gift_logo);
        contentView = findViewById(R.id.tv_luck_gift_content);
        // Pixel sizes are cached here for setLuckyInfo, which needs them set before the first
        // banner.
        smallHeight = getResources().getDimensionPixelSize(R.dimen.px_40);
        bigHeight = getResources().getDimensionPixelSize(R.dimen.px_60);
        smallPaddingLeft = getResources().getDimensionPixelSize(R.dimen.px_120);
        bigPaddingLeft = getResources().getDimensionPixelSize(R.dimen.px_200);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.px_68));
    }

    public ObjectAnimator fadeAnimator;

    public final void fadeOut() {
        if (fadeAnimator == null) {
            // The listener is added only when the animator is created, so repeated fades never
            // stack listeners.
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            fadeAnimator.setDuration(fadeDuration);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    // Alpha is restored to 1 after hiding, so the next banner slides in fully
                    // opaque.
                    setAlpha(1f);
                    isBigPrize = false;
                    // showing must be cleared before showNextGift runs, or the call would return
                    // at once and the queue would stall.
                    showing = false;
                    // 显示下一个
                    showNextGift();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        fadeAnimator.start();
    }

    public ObjectAnimator slideAnimator;
    public int smallHeight;
    public int bigHeight;
    public int smallPaddingLeft;
    public int bigPaddingLeft;

    /**
     * All durations are in milliseconds.
     */
    public final int delayDuration = 2300;
    public final int fadeDuration = 700;
    public final int slideDuration = 500;

    public final void slideIn() {
        if (slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX",
                    DeviceInfo.getInstance().getScreenWidth(), 0);
            // Tension 1 makes the banner pass its resting spot slightly before settling.
            slideAnimator.setInterpolator(new OvershootInterpolator(1f));
            slideAnimator.setDuration(slideDuration);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The logo wobbles only for big prizes, and only after the slide has finished.
                    if (isBigPrize) {
                        startLogoAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        slideAnimator.start();
    }

    public ObjectAnimator logoAnimator;

    public final void startLogoAnimation() {
        if (logoAnimator == null) {
            // The wobble animator is bound to logoView once and restarted for each big prize.
            logoAnimator = AnimationUtils2.createDefaultWobbleAnimator(logoView);
        }
        logoAnimator.start();
    }
}
