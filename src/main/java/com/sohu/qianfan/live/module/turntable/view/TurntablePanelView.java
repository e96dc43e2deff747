/*
 * Drives a ring of twelve prize cells whose highlight steps around on a main-thread handler,
 * speeding up after the first lap and slowing down to land on a chosen cell. startSpin resets the
 * flags and posts the first tick. Each tick advances focusIndex, updateFocus repaints the cells,
 * and getInterruptTime picks the next delay. decelerateTo arms a stop at a given cell, while
 * requestStop ends the spin at the next tick and clears the highlight without notifying the
 * listener. The panel also forwards prize data and number scrolling to a TurntableStageView and
 * layers a marquee background beneath the dial.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.turntable.bean.GiftItem;
import com.sohu.qianfan.live.module.turntable.bean.GiftList;
import com.sohu.qianfan.live.module.turntable.entrance.MineAwardRecordActivity;

import app.util.UserPrefs;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;

import app.live.control.LiveStatisticManager;

import app.log.qf.Logger;

import app.turntable.TurntableListener;

public class TurntablePanelView extends FrameLayout {

    /**
     * Called when the highlight comes to rest through deceleration, with the index of the cell it
     * stopped on; it is not called after requestStop or detaching.
     */
    public interface OnStopListener {
        void onStop(int position);
    }

    /**
     * Bounds in milliseconds for the delay between ticks; deceleration can finish only once the
     * delay has climbed back to MAX_INTERVAL.
     */
    public static final int MAX_INTERVAL = 150;
    public static final int MIN_INTERVAL = 50;
    public final int scrollMessage = 0x21;

    public TurntableStageView stageView;
    /**
     * Filled by bindItems in cell order; its length of 12 sets the ring size used for wrapping and
     * lap counting.
     */
    public TurntableListener[] items = new TurntableListener[12];
    public MarqueeBackgroundView marqueeView;
    public int focusIndex = 0;
    public int tickCount = 10;
    public int stopIndex = 0;
    public boolean spinning = false;
    public boolean stopRequested = false;
    public boolean decelerating = false;
    public int interval = MAX_INTERVAL;
    public Handler scrollHandler;
    public OnStopListener stopListener;

    public TurntablePanelView(@NonNull Context context) {
        this(context, null);
    }

    public TurntablePanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurntablePanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        marqueeView = new MarqueeBackgroundView(context);
        // Added before the dial layout is inflated, so it sits beneath the dial and fills the
        // panel.
        addView(marqueeView, -1, -1);
        inflate(context, R.layout.layout_turntable_dial, this);
        stageView = findViewById(R.id.ttb_stage);
        bindItems();
        stageView.setChildClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && ViewCompat.isAttachedToWindow(v)) {
                    LiveStatisticManager.getInstance().reportCount(111110, 111);
                    // The statistic is reported first, then clicks are ignored while spinning.
                    if (spinning) return;
                    if (!UserPrefs.isLoggedIn()) {
                        LoginActivityDialog.startLoginActivity(v.getContext());
                    } else {
                        MineAwardRecordActivity.start(v.getContext());
                    }
                }
            }

        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (marqueeView != null)
            marqueeView.startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (marqueeView != null)
            marqueeView.stopAnimation();
        // Stops the same way requestStop does; nulling the handler makes the next startSpin build
        // a fresh one.
        if (scrollHandler != null) {
            stopRequested = true;
            spinning = false;
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
    }

    /**
     * bind items order by id
     */
    public final void bindItems() {
        PanelItemView item0 = findViewById(R.id.piv_award_item0);
        PanelItemView item1 = findViewById(R.id.piv_award_item1);
        PanelItemView item2 = findViewById(R.id.piv_award_item2);
        PanelItemView item3 = findViewById(R.id.piv_award_item3);
        PanelItemView item4 = findViewById(R.id.piv_award_item4);
        PanelItemView item5 = findViewById(R.id.piv_award_item5);
        PanelItemView item6 = findViewById(R.id.piv_award_item6);
        PanelItemView item7 = findViewById(R.id.piv_award_item7);
        PanelItemView item8 = findViewById(R.id.piv_award_item8);
        PanelItemView item9 = findViewById(R.id.piv_award_item9);
        PanelItemView item10 = findViewById(R.id.piv_award_item10);
        PanelItemView item11 = findViewById(R.id.piv_award_item11);
        items[0] = item0;
        items[1] = item1;
        items[2] = item2;
        items[3] = item3;
        items[4] = item4;
        items[5] = item5;
        items[6] = item6;
        items[7] = item7;
        items[8] = item8;
        items[9] = item9;
        items[10] = item10;
        items[11] = item11;
    }

    public final void initHandler() {
        if (scrollHandler == null) {
            scrollHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != scrollMessage) return;
                    if (stopRequested) {
                        spinning = false;
                        updateFocus();
                        return; //stops spinning directly if reqested while running
                    }
                    // The ring wraps from the last cell back to 0.
                    focusIndex++;
                    if (focusIndex >= items.length)
                        focusIndex = 0;
                    if (decelerating) {
                        // has decelerated to max interval and stop index reached
                        if (interval == MAX_INTERVAL && stopIndex == focusIndex) {
                            // Both conditions must hold, so an early decelerateTo still waits
                            // until the delay is back at MAX_INTERVAL and the highlight next
                            // reaches that cell.
                            spinning = false;
                        }
                    }
                    updateFocus();
                    // Ticks reschedule themselves only while spinning, so clearing the flag ends
                    // the loop.
                    if (spinning)
                        sendEmptyMessageDelayed(scrollMessage, getInterruptTime());
                }
            };
        }
    }

    /**
     * Also advances tickCount. While accelerating, the delay stays at 150 while tickCount / 12 is
     * 0, then drops 10 per tick down to 50; while decelerating, it rises 10 per tick back to 150.
     * Example: from the initial tickCount of 10, the first call returns 150, the next returns 140,
     * and ten drops reach 50. Nothing in this class resets tickCount, so later spins start
     * dropping from their first tick.
     */
    private long getInterruptTime() {
        tickCount++;
        if (decelerating) {
            interval += 10;
            if (interval > MAX_INTERVAL)
                interval = MAX_INTERVAL;
        } else {
            if (tickCount / items.length > 0)
                interval -= 10;
            if (interval < MIN_INTERVAL)
                interval = MIN_INTERVAL;
        }
        return interval;
    }

    public boolean isBusy() {
        return spinning || stageView.isScrolling();
    }

    public void startSpin() {
        this.stopRequested = false;
        this.spinning = true;
        this.decelerating = false;
        this.interval = MAX_INTERVAL;
        initHandler();
        // The first tick waits the delay from getInterruptTime before moving the highlight off the
        // current cell.
        scrollHandler.sendEmptyMessageDelayed(scrollMessage, getInterruptTime());
    }

    public final void updateFocus() {
        Logger.log("turntable","running " + focusIndex);
        // stop and reset immediately
        if (stopRequested) {
            // Only the current cell is cleared; focus returns to cell 0 without highlighting it.
            items[focusIndex].setFocus(false);
            focusIndex = 0;
            return;
        }
        for (int i = 0; i < items.length; i++) {
            items[i].setFocus(focusIndex == i);
        }
        // check again after updating the items
        if (stopRequested) {
            items[focusIndex].setFocus(false);
            focusIndex = 0;
            return;
        }
        // Reached with spinning false only on the tick where deceleration cleared it, because the
        // stop-request paths returned above.
        if (!spinning) {
            if (stopListener != null) {
                stopListener.onStop(focusIndex);
            }
        }
    }

    public void setItemsData(GiftList giftList) {
        if (giftList == null || giftList.giftList == null)
            return;
        for (GiftItem item : giftList.giftList) {
            // Ranks are 1-based: rank 1 fills items[0]. Ranks outside 1 to 12 are skipped, and
            // cells with no matching item keep their earlier data.
            int pos = item.rank - 1;
            if (pos >= 0 && pos < items.length) {
                items[pos].setAward(item);
            }
        }
        if (stageView != null)
            stageView.setMarkPoint(giftList.pendingNum > 0);
    }

    public void prepareStage() {
        if (stageView != null)
            stageView.resetScroll();
    }

    public void scrollStage(int targetNumber, long diff) {
        if (stageView != null)
            stageView.scrollNumber(targetNumber, diff);
    }

    public void stopStage() {
        if (stageView != null)
            stageView.stopScroll();
    }

    /**
     * request slow down and stop at specified item
     */
    public void decelerateTo(int index) {
        // Takes effect on later ticks; the spin ends only when focusIndex equals this index, and
        // focusIndex always lies in 0 to 11.
        this.stopIndex = index;
        this.decelerating = true;
    }

    /**
     * request stopping immediately
     */
    public void requestStop() {
        stopRequested = true;
        // Also returns the stage number to zero.
        stopStage();
    }

    public void setOnStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }
}
