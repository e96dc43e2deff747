/*
 * A bottom-bar view that shows headline gift messages of types 80 and 85, one at a time, by
 * sliding the text in and then sweeping a shimmer across it. Messages arrive through addMessage or
 * the GiftHeadLineBean event; showMessage records the top-gift flag, hands any HeadLineMessage to
 * HeadLineGiftManager, restarts a one-second countdown and enqueues the item. showNextBroadcast
 * takes the newest queued item and either posts HeadLineShowEvent or plays slideIn, whose end
 * starts the shimmer, whose end publishes the room and anchor uid to HeadLineGiftManager. The
 * countdown's leftTime feeds the dialog opened by the button or ShowDialogEvent, and EventBus
 * registration made in onFinishInflate is undone in onDetachedFromWindow.
 */
package com.sohu.qianfan.live.module.headline.ui.view;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import io.reactivex.disposables.Disposable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomBroadcastLayout;
import com.sohu.qianfan.live.module.headline.bean.GiftHeadLineBean;
import com.sohu.qianfan.live.module.headline.bean.GiftTopHeadLineBean;
import com.sohu.qianfan.live.module.headline.ui.dialog.HeadLineDialog;

import app.chat.span.BroadcastSpanBuilder;
import app.chat.span.BroadcastSpanBuilder.MessageHolder;

import app.util2.DebounceGuard;

import app.headline.HeadLineGiftManager;
import app.headline.HeadLineRequest;

import app.live2.RoomInfoManager;

import app.live.control.LiveStatisticManager;

import app.log.qf.Logger;

import io.reactivex.functions.Consumer;


import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;

public class LiveGiftHeadLineLayout extends LiveShowBottomBroadcastLayout {

    public final String TAG = "LiveGiftHeadLineLayout";

    /**
     * Latest HeadLineMessage seen; stays null until one arrives, and showHeadLineDialog does
     * nothing while it is null.
     */
    public HeadLineMessage headLineMessage;

    public View headLineButton;
    public View shimmerView;
    public Animation slideInAnimation;
    public Animation translateAnimation;
    public HeadLineDialog headLineDialog;

    /**
     * True for messages from addMessage, false for the one from getHeadLineInfo; it selects the
     * 180-second or the priceLimit countdown and is the first condition of shouldShowTopGift.
     */
    public boolean topGiftFlag;
    /**
     * Seconds remaining, rewritten on each countdown tick and passed to the dialog when it is
     * shown.
     */
    public long leftTime;

    /**
     * Width cached by onLayout; the shimmer travels this far, but it is read only when the
     * animation is first built.
     */
    public float layoutWidth;

    /**
     * Room id of the item being shown, compared with HeadLineGiftManager's room in
     * shouldShowTopGift and published to it when the shimmer ends.
     */
    public String roomId;
    public Disposable countdownDisposable;

    public LiveGiftHeadLineLayout(Context context) {
        this(context, null);
    }

    public LiveGiftHeadLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGiftHeadLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addMessage(int type, UserMessage message) {
        // Direct additions always count as top-gift messages.
        showMessage(type, message, true);
    }

    public void clearQueue() {
        isShowing = false;
        // keep only the newest pending item
        if (pendingQueue.size() > 1) {
            // showNextBroadcast takes from the end, so the last entry is the newest; a queue of
            // [a, b, c] has [a, b] cleared and keeps only c.
            pendingQueue.subList(0, pendingQueue.size() - 1).clear();
        }
        showNextBroadcast();
    }

    @Override
    public void showNextBroadcast() {
        // Test rooms show nothing; with an empty queue or suppression, isShowing just drops back
        // to false.
        if (pendingQueue.size() > 0 && !isSuppressed()) {
            isShowing = true;
            currentItem = pendingQueue.removeLast();
            currentText = BroadcastSpanBuilder.buildMessageText(currentItem);
            roomId = BroadcastSpanBuilder.buildRoomInfo(currentItem).get("roomId");
            // An item whose text builds to empty skips both animations and goes to
            // refreshBroadcast instead.
            if (TextUtils.isEmpty(currentText)) {
                refreshBroadcast();
                Logger.log(TAG, "top broadcast is empty");
                return;
            }
            // When shouldShowTopGift holds, this view plays no slide and only posts
            // HeadLineShowEvent for its subscribers.
            if (shouldShowTopGift()) {
                EventBus.getDefault().post(new HeadLineShowEvent());
            } else {
                showWithSlide();
            }
            return;
        }
        isShowing = false;
    }

    public final boolean isSuppressed() {
        return RoomInfoManager.getInstance().isTestRoom();
    }

    /**
     * The translation, from x 0 to layoutWidth over 2000 ms with fillAfter, is built and the
     * shimmer made visible only on the first call; later calls replay the same animation object.
     */
    public final void startShimmer() {
        if (translateAnimation == null) {
            shimmerView.setVisibility(VISIBLE);
            translateAnimation = new TranslateAnimation(0, layoutWidth, 0, 0);
            translateAnimation.setDuration(2000);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (shimmerView != null) {
                        shimmerView.setVisibility(GONE);
                        if (shouldShowTopGift()) {
                            EventBus.getDefault().post(new HeadLineHideEvent());
                        }
                    }
                    // Publishing the room and anchor only after the shimmer means later
                    // shouldShowTopGift checks compare against this item's room.
                    if (!isCurrentMessageNull()) {
                        HeadLineGiftManager.getInstance().roomId = roomId;
                        HeadLineGiftManager.getInstance().anchorUid = currentItem.message.tUserId;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        shimmerView.startAnimation(translateAnimation);
    }

    /**
     * Clears both animations and marks isShowing true rather than false.
     */
    public void stopAnimations() {
        clearAnimation();
        shimmerView.clearAnimation();
        isShowing = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        EventBus.getDefault().register(this);
        HeadLineRequest.requestHeadLineInfo();
        headLineButton = findViewById(R.id.btn_get_head_line);
        shimmerView = findViewById(R.id.iv_live_admission_shimmer);
        headLineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click within 1000 ms of the last is ignored.
                if (DebounceGuard.isDebounced(v, 1000L)) {
                    return;
                }
                LiveStatisticManager.getInstance().reportCustom(111127, 111, "");
                showHeadLineDialog();
            }
        });

        // The marquee restarts on its own, pausing 3 * 1000 = 3000 ms when it stops.
        broadcastView.setAutoRestart(true).setAnimStopDelayTime(3 * 1000);
    }

    @Override
    public void onMarqueeStop() {
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutWidth = getWidth();
    }

    public void showMessage(int type, UserMessage message, boolean topGiftFlag) {
        // Any other message type is dropped without being queued.
        if (type == 80 || type == 85) {
            this.topGiftFlag = topGiftFlag;
            setTopGiftMessage(message);
            MessageHolder holder = new MessageHolder();
            holder.type = type;
            holder.message = message;
            enqueue(holder);
        }
    }

    /**
     * Only a HeadLineMessage updates the manager and restarts the countdown; other messages are
     * still queued by showMessage.
     */
    public void setTopGiftMessage(UserMessage msg) {
        if (msg instanceof HeadLineMessage) {
            headLineMessage = (HeadLineMessage) msg;
            HeadLineGiftManager.getInstance().updateFromMessage(headLineMessage);
            startCountdown();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // In a test room the view is forced to GONE whatever visibility is requested.
        if (isSuppressed()) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * Built once with a 1000 ms duration; its start puts currentText in place, and its end clears
     * isShowing, restarts the marquee with the text and starts the shimmer.
     */
    public final void slideIn() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
            slideInAnimation.setDuration(1000);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    broadcastView.setText(currentText);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowing = false;
                    broadcastView.stopMarquee();
                    broadcastView.setMarqueeText(currentText);
                    startShimmer();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        startAnimation(slideInAnimation);
    }

    /**
     * All four must hold: the top-gift flag, the current room equal to the manager's room, a
     * current message, and the manager's room differing from the item's. Example: a viewer in room
     * A, manager room A and an item from room B gives true.
     */
    public boolean shouldShowTopGift() {
        return topGiftFlag &&
                TextUtils.equals(RoomInfoManager.getInstance().getRoomId2(), HeadLineGiftManager.getInstance().roomId) &&
                !isCurrentMessageNull() && !TextUtils.equals(HeadLineGiftManager.getInstance().roomId, roomId);
    }

    /**
     * Any running countdown is disposed first, so only the latest message's timer updates
     * leftTime.
     */
    public void startCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        // counts the remaining headline time down once per second
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Top gifts count down from 180, others from priceLimit; with priceLimit
                        // 60, tick 60 gives 0, which sets useMaxCoin and stops the timer.
                        long elapse = topGiftFlag ? 180 - aLong : HeadLineGiftManager.getInstance().priceLimit - aLong;
                        leftTime = elapse;
                        if (elapse <= 0) {
                            HeadLineGiftManager.getInstance().useMaxCoin = true;
                            countdownDisposable.dispose();
                        } else {
                            HeadLineGiftManager.getInstance().useMaxCoin = false;
                        }
                    }
                });
    }

    /**
     * One dialog is created and then reused, refreshed with the current message and remaining
     * seconds each time.
     */
    public final void showHeadLineDialog() {
        if (headLineMessage != null) {
            if (headLineDialog == null) {
                headLineDialog = new HeadLineDialog(getContext(), headLineMessage, leftTime);
            } else {
                headLineDialog.updateHeadLine(headLineMessage, leftTime);
            }
            headLineDialog.show();
        }
    }

    public void showWithSlide() {
        setVisibility(VISIBLE);
        slideIn();
    }

    public final boolean isCurrentMessageNull() {
        return currentItem == null || currentItem.message == null;
    }

    @Subscribe
    public void getHeadLineInfo(GiftHeadLineBean event) {
        // Info from the request is never a top gift, so the flag is cleared before either branch.
        topGiftFlag = false;
        if (event == null || event.topMsg == null || event.topMsg.headLine == null) {
            setVisibility(GONE);
            return;
        }
        GiftTopHeadLineBean topMsg = event.topMsg;
        // priceLimit is set before showMessage because each countdown tick reads it.
        HeadLineGiftManager.getInstance().priceLimit = topMsg.leftTime;
        showMessage(80, topMsg.headLine, false);
    }

    @Subscribe
    public void onShowGiftHeadLineDialogEvent(ShowDialogEvent event) {
        showHeadLineDialog();
    }

    /**
     * Resets useMaxCoin so a stopped countdown does not leave it set.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        HeadLineGiftManager.getInstance().useMaxCoin = false;
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    public static class ShowDialogEvent {
    }

    public static class HeadLineHideEvent {
    }

    public static class HeadLineShowEvent {
    }
}
