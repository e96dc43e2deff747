/*
 * Spins a highlight around prize cells laid clockwise on the border of a square. The first
 * setItems stores items, and the next onDraw builds the cells once the width is known. start
 * launches SpinThread, which steps an index around the ring and posts each step to the main-thread
 * handler to move the selected background. The shared status drives speed: SpeadOn shortens the
 * delay, Rack holds it, and a target reached in Rack begins SlowingDown until the ring halts on
 * it. A copy of the winning icon then moves toward the middle, and TimeoutTimer reports spins
 * lasting past seven seconds.
 */
package com.valsaro.qfsdkgame.wheel.widget.luckdraw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sohu.sdk.common.toolbox.CollectionUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖视图
 */
public class LuckDrawView extends FrameLayout {

    /**
     * Notified on the main thread by TimeoutTimer when the spin thread has not ended within seven
     * seconds of start.
     */
    private WheelListeners.CheckTimeoutListener timeoutListener;

    /**
     * Spin phases. SpinThread reads status on each step to pick its delay, and Stoping both ends
     * the thread's loop and makes highlightIndex ignore messages.
     */
    private enum Status {
        Stoping, // 停止
        SpeadOn, // 加速
        Rack, // 速度恒定
        SlowingDown // 减速
    }

    private List<LuckDrawItem> items = new ArrayList<>();
    private List<PrizeView> prizeViews = new ArrayList<>();
    /**
     * Volatile because the spin thread and the main thread both read and write it.
     */
    private volatile Status status = Status.Stoping;
    /**
     * Cell last highlighted by highlightIndex; stopAt clears its background.
     */
    private int currentIndex;
    /**
     * Set by setTarget and consumed by highlightIndex, which starts the slowdown once the
     * highlight reaches targetIndex while in Rack.
     */
    private boolean targetPending = false;
    /**
     * Cell to stop on; startHighlightAnimation also uses it to choose which icon to copy.
     */
    private int targetIndex;
    private SpinThread spinThread;
    /**
     * Sleep in ms between steps: start resets it to 100, acceleration lowers it to 50, and
     * deceleration raises it to 160 or more.
     */
    private float spinDelay = 100;

    /**
     * Set by the first setItems so that the next onDraw lays out the cells, when getWidth() is
     * known.
     */
    private boolean layoutPending = false;
    /**
     * Side length in pixels of each square cell, computed in layoutPrizes and reused for the
     * overlay.
     */
    private int prizeSize;
    /**
     * Created on the view's thread, so SpinThread's posts run there. what holds the cell index to
     * highlight; a negative value means the spin has ended and the overlay animation should start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what < 0) {
                startHighlightAnimation();
            }

            // For -1 this does nothing, because the spin thread sets status to Stoping before
            // posting it.
            highlightIndex(msg.what);
        }
    };

    private ImageView highlightView;
    private AnimatorSet animatorSet;
    private boolean highlightAnimating = false;
    private SpinListener showAnimListener;
    private TimeoutTimer timeoutTimer;

    public LuckDrawView(@NonNull Context context) {
        this(context, null);
    }

    public LuckDrawView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckDrawView(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    private void initTimer() {
        timeoutTimer = new TimeoutTimer();
    }

    /**
     * 设置选项目
     */
    public void setItems(List<LuckDrawItem> items) {
        // The first call stores the items and defers layout to onDraw, because layout needs
        // getWidth(). Later calls only swap changed icons. They must not pass more items than the
        // first list, and this.items is updated to the latest icons.
        if (CollectionUtils.isEmpty(prizeViews)) {
            this.items.clear();
            this.items.addAll(items);
            layoutPending = true;
            invalidate();
        } else {
            // 更新各图标

            for (int i = 0; i < items.size(); i++) {
                int icon = items.get(i).getIconRes();
                if (this.items.get(i).getIconRes() != icon) {
                    prizeViews.get(i).setImageResource(icon);
                    this.items.set(i, items.get(i));
                }
            }
        }
    }

    /**
     * 开始转动
     */
    public void start() {
        // A new spin begins only from Stoping and only with exactly 20 items; otherwise status is
        // left as it is.
        if (status == Status.Stoping) {
            if (items.size() == 20) {
                status = Status.SpeadOn;
            }
        }

        // At most one spin thread is created here; the thread clears spinThread when its loop
        // ends. If status is still Stoping, the new thread's loop exits at once.
        if (spinThread == null) {
            spinDelay = 100;
            spinThread = new SpinThread();
            spinThread.start();

            // The timer posts only when no timeout message is pending, so repeated starts do not
            // stack timeouts.
            timeoutTimer.start();
        }
    }

    /**
     * Synchronized on the view, the same monitor SpinThread holds while switching SpeadOn to Rack,
     * so that switch cannot overwrite a stop made at the same moment.
     */
    private synchronized void markStopped() {
        status = Status.Stoping;
    }

    /**
     * 设置目标
     */
    public void setTarget(int index) {
        // Takes effect only through highlightIndex while status is Rack; set in another phase,
        // targetPending just waits.
        targetIndex = index;
        targetPending = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout runs once, on the first draw after setItems, because it needs the measured width.
        if (layoutPending) {
            layoutPending = false;
            layoutPrizes();
        }
    }

    /**
     * 在某一个位置停止
     */
    public void stopAt(int index) {
        // At constant speed the stop is gradual: the target is recorded and the ring decelerates
        // onto it. In any other phase, a valid index stops the ring at once.
        if (status == Status.Rack) {
            setTarget(index);
        } else if (prizeViews.size() - 1 >= index) {
            targetIndex = index;
            // The spin thread's loop ends after its current sleep; any index it still posts is
            // ignored by highlightIndex.
            markStopped();

            // 清除上一个
            prizeViews.get(index == 0 ? items.size() - 1 : index - 1).showDefault();

            // 重置当前选中的view
            prizeViews.get(currentIndex).showDefault();

            // The target is marked here directly, since the stopped status keeps highlightIndex
            // from doing it.
            prizeViews.get(index).showSelected();

            startHighlightAnimation();
        }
    }

    /**
     * 排列List
     */
    private void layoutPrizes() {
        // Worked case: 20 items give spanCount 5 and prizeSize width/6, so a 600 px view gets 100
        // px cells. Indices 0-4 run along the top from (0,0), 5-9 down the right from (500,0),
        // 10-14 along the bottom from (500,500), and 15-19 up the left from (0,500). Only 4 ×
        // spanCount cells are created.
        int spanCount = items.size() / 4;
        prizeSize = getWidth() / (spanCount + 1);

        //top
        for (int i = 0; i < spanCount; i++) {
            addPrizeView(i, prizeSize * i, 0);
        }

        //right
        for (int i = 0; i < spanCount; i++) {
            addPrizeView(i + spanCount, prizeSize * spanCount, prizeSize * i);
        }

        //bottom
        for (int i = 0; i < spanCount; i++) {
            addPrizeView(i + spanCount * 2, getWidth() - prizeSize * (i + 1),
                    prizeSize * spanCount);
        }

        //left
        for (int i = 0; i < spanCount; i++) {
            addPrizeView(i + spanCount * 3, 0,
                    getWidth() - prizeSize * (i + 1));
        }

        // Matches SpinThread's starting index of 0; it has no effect unless status is already past
        // Stoping.
        highlightIndex(0);
    }

    private void highlightIndex(int index) {
        // Runs on the main thread through the handler; stopped states and out-of-range indices are
        // ignored.
        if (status != Status.Stoping && prizeViews.size() - 1 >= index) {
            currentIndex = index;
            PrizeView prizeView = prizeViews.get(index);
            prizeView.showSelected();

            // 清除上一个
            prizeViews.get(index == 0 ? items.size() - 1 : index - 1).showDefault();

            // A pending target reached at full speed switches to SlowingDown. SpinThread then
            // lengthens the delay and halts the next time its index equals targetIndex with the
            // delay at 160 ms or more.
            if (status == Status.Rack && targetPending && targetIndex == index) {
                targetPending = false;
                status = Status.SlowingDown;
            }
        }
    }

    /**
     * Size and position are set through FrameLayout margins, so each cell sits at an absolute
     * offset in this view; prizeViews order matches item indices.
     */
    private void addPrizeView(int index, int left, int top) {
        PrizeView targetView = new PrizeView(getContext());
        addView(targetView);

        LayoutParams targetParams = (LayoutParams) targetView.getLayoutParams();
        targetParams.width = (prizeSize);
        targetParams.height = (prizeSize);
        targetParams.leftMargin = (left);
        targetParams.topMargin = (top);
        targetView.setLayoutParams(targetParams);

        targetView.setImageResource(items.get(index).getIconRes());
        targetView.showDefault();

        prizeViews.add(targetView);
    }

    /**
     * Advances the ring in the background and posts each index to handler rather than touching the
     * cells itself.
     */
    private class SpinThread extends Thread {

        /**
         * Starts at 0, the cell that layoutPrizes highlights first.
         */
        private int index = 0;

        @Override
        public void run() {
            super.run();
            while (status != Status.Stoping) {
                try {
                    // An interrupt is only logged; the loop then continues with the next step.
                    sleep((long) spinDelay);
                } catch (InterruptedException e) {
                    LogUtils.logException(e);
                }

                synchronized (LuckDrawView.this) {
                    // Accelerating from 100 ms, 10 steps of 5 ms reach 50 ms and switch to Rack.
                    if (status == Status.SpeadOn) {
                        spinDelay = spinDelay - 5;
                        if (spinDelay <= 50) {
                            status = Status.Rack;
                        }
                    }
                }

                // Decelerating from 50 ms, 20 steps of 5.5 ms reach 160 ms. The loop then keeps
                // stepping until the index before the increment equals targetIndex, so the last
                // index posted is the target.
                if (status == Status.SlowingDown) {
                    spinDelay = (float) (spinDelay + 5.5);
                    if (spinDelay >= 160 && index == targetIndex) {
                        status = Status.Stoping;
                        markStopped();
                        // Tells the main thread to start the overlay animation.
                        handler.sendEmptyMessage(-1);
                        // onStop runs on this background thread, not on the main thread.
                        if (showAnimListener != null) {
                            showAnimListener.onStop();
                        }
                        break;
                    }
                }

                // Wraps at items.size(), so after the last cell the ring returns to 0.
                index++;
                index %= items.size();

                handler.sendEmptyMessage(index);
            }

            // Reached both by the break and by status becoming Stoping elsewhere; clearing
            // spinThread lets the next start() create a new thread.
            timeoutTimer.stop();
            spinThread = null;
        }
    }

    /**
     * Guarded by highlightAnimating, so a second call while the overlay is running does nothing.
     * Worked case: for a 600 px view with target 7 at margins (500, 200), the hover point is 240,
     * so the translation is (-260, 40) and the copy grows to 1.2×.
     */
    private void startHighlightAnimation() {
        if (!highlightAnimating) {
            highlightAnimating = true;

            //目标中间偏左
            double hoverX = getWidth() * 0.4, hoverY = hoverX;

            PrizeView targetTv = prizeViews.get(targetIndex);
            LayoutParams params = (LayoutParams) targetTv.getLayoutParams();

            //添加高亮view
            highlightView = new ImageView(getContext());
            // Added last, so the overlay draws above the cells.
            addView(highlightView);

            LayoutParams targetParams = (LayoutParams) highlightView.getLayoutParams();
            targetParams.width = prizeSize;
            targetParams.height = prizeSize;
            targetParams.leftMargin = params.leftMargin;
            targetParams.topMargin = params.topMargin;

            highlightView.setImageResource(items.get(targetIndex).getIconRes());
            highlightView.setLayoutParams(targetParams);

            ObjectAnimator animatorMoveX = ObjectAnimator
                    .ofFloat(highlightView, "translationX", 0, (int) (hoverX - targetParams.leftMargin));
            animatorMoveX.setDuration(500);

            ObjectAnimator animatorMoveY = ObjectAnimator
                    .ofFloat(highlightView, "translationY", 0, (int) (hoverY - targetParams.topMargin));
            animatorMoveY.setDuration(500);

            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(highlightView, "scaleX", 1, 1.2f);
            animatorScaleX.setDuration(500);

            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(highlightView, "scaleY", 1, 1.2f);
            animatorScaleY.setDuration(500);

            ObjectAnimator animatorScaleX2 = ObjectAnimator
                    .ofFloat(highlightView, "scaleX", 1.2f, 1, 1.2f);
            animatorScaleX2.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScaleX2.setDuration(1000);

            ObjectAnimator animatorScaleY2 = ObjectAnimator
                    .ofFloat(highlightView, "scaleY", 1.2f, 1, 1.2f);
            animatorScaleY2.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScaleY2.setDuration(1000);

            animatorSet = new AnimatorSet();
            animatorSet.play(animatorMoveX).with(animatorMoveY)
                    .with(animatorScaleX).with(animatorScaleY);
            // The move and the first scale run together for 500 ms, and the endless 1.2-1-1.2
            // pulse starts after the move. Because the pulse repeats forever, the set ends only
            // when cancelled, as in stopHighlight.
            animatorSet.play(animatorScaleX2).with(animatorScaleY2).after(animatorMoveX);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Fires on the main thread when the set begins.
                    if (showAnimListener != null) {
                        showAnimListener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    highlightAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    highlightAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Cancelling triggers onAnimationCancel, which clears highlightAnimating so a later stop can
     * animate again. Status is then reset so that highlightIndex ignores further messages.
     */
    public void stopHighlight() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (highlightView != null) {
            removeView(highlightView);
            highlightView = null;
        }

        markStopped();
    }

    /**
     * 释放引用
     */
    public void release() {
        stopHighlight();

        // With the listener cleared, a spin that finishes later calls nothing back, since
        // SpinThread checks for null.
        showAnimListener = null;
    }

    public void setShowAnimListener(SpinListener showAnimListener) {
        this.showAnimListener = showAnimListener;
    }

    public void setCheckTimeoutListener(WheelListeners.CheckTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    /**
     * Posts one delayed message on the main looper; if stop has not removed it within
     * timeoutMillis, the timeout listener fires.
     */
    private class TimeoutTimer {

        private static final int MSG_TIMEOUT = 0;

        private long timeoutMillis = 7000; //7秒

        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (timeoutListener != null) {
                    timeoutListener.onTimeout();
                }
            }
        };

        public void start() {
            LogUtils.error("WheelFruitsFragment", "timer start");
            // hasMessages keeps repeated start calls from pushing the deadline back or stacking
            // messages.
            if (!handler.hasMessages(MSG_TIMEOUT)) {
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
            }
        }

        public void stop() {
            LogUtils.error("WheelFruitsFragment", "timer stop");

            // Called from the spin thread when its loop ends.
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    /**
     * onStart comes from the highlight animation on the main thread; onStop comes from SpinThread
     * on its own thread.
     */
    public interface SpinListener {

        void onStart();

        void onStop();
    }
}
