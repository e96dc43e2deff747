/*
 * Shows a number as three vertically scrolling digit columns, each fed the digits 0 to 9, and
 * animates them to a target value with staggered timing. scrollToNumber splits the value into
 * hundreds, tens and units and posts one delayed main-thread message per column. The handler
 * routes each message to scrollColumnTo, which chooses the scroll flag from the column's current
 * digit. Columns live in a SparseArray keyed by the entries of columnIndexes, and every loop goes
 * through those keys. Detaching cancels pending column messages and empties the columns' data.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.pk.VerticalScrollTextView;
import com.sohu.qianfan.live.ui.views.BaseScrollTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 垂直滚动 3 列
 */
public class ScrollNumTextView2 extends LinearLayout {

    /**
     * Every column receives this same list, and scrollColumnTo treats a column's current position
     * and its target as digits 0 to 9.
     */
    public final List<String> digits = Arrays.asList("0", "1", "2", "3", "4","5","6","7","8","9");
    /**
     * Base wait in milliseconds before the first column moves; scrollToNumber subtracts the
     * caller's elapsed time from it.
     */
    public final long scrollDuration = 1150;

    public SparseArray<VerticalScrollTextView> views = new SparseArray<>();
    /**
     * Keys into views in hundreds, tens, units order, as scrollToNumber assigns digits; each key
     * also multiplies that column's extra 500 ms delay.
     */
    public int[] columnIndexes = new int[]{0, 1, 2};

    public ScrollNumTextView2(Context context) {
        super(context);
        initView(context);
    }

    public ScrollNumTextView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScrollNumTextView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollNumTextView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.layout_dial_scroll_num2, this);
        VerticalScrollTextView column0 = findViewById(R.id.tv_award_num_hundreds);
        VerticalScrollTextView column1 = findViewById(R.id.tv_award_num_decade);
        VerticalScrollTextView column2 = findViewById(R.id.tv_award_num_units);
        views.put(columnIndexes[0], column0);
        views.put(columnIndexes[1], column1);
        views.put(columnIndexes[2], column2);
        // Passing true also installs the slide animations; reset() passes false, so the animations
        // are set only once.
        resetColumns(true);
    }

    public final void resetColumns(boolean init) {
        for (int index : columnIndexes) {
            VerticalScrollTextView view = views.get(index);
            if (view != null) {
                view.setData(digits);
                view.startScroll(0, false);
                if (init) applyAnimations(view);
            }
        }
    }

    /**
     * Gives a column 100 ms slides: the incoming view rises from one full height below into place,
     * and the outgoing one moves one full height up, so digits roll upward.
     */
    public final void applyAnimations(VerticalScrollTextView view) {
        long animDuration = 100;

        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation1.setDuration(animDuration);
        view.setInAnimation(translateAnimation1);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        translateAnimation2.setDuration(animDuration);
        view.setOutAnimation(translateAnimation2);
    }

    public boolean isScrolling() {
        boolean scrolling = false;
        for (int index : columnIndexes) {
            BaseScrollTextView view = views.get(index);
            if (view != null && view.isRunning()) {
                scrolling = true;
                break;
            }
        }
        return scrolling;
    }

    /**
     * Bound to the main looper so column updates posted from scrollToNumber run on the UI thread;
     * message what 1 carries the column key in arg1 and the digit in arg2.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                dispatchScroll(ScrollNumTextView2.this, msg.arg1, msg.arg2);
        }
    };

    public static void dispatchScroll(ScrollNumTextView2 view, int index, int num) {
        view.scrollColumnTo(index, num);
    }

    public final void scrollColumnTo(int index, int num) {
        BaseScrollTextView view = views.get(index);
        if (view != null) {
            int lastNum = view.getCurrentPosition();
            // The flag is true when the forward distance to the target, wrapping past 9, is under
            // 3 steps. Example: last 2, target 4 gives 2, so true; last 8, target 1 gives 1 + 10 -
            // 8 = 3, so false.
            boolean noAnimation = (num >= lastNum) ? (num - lastNum) < 3 : (num + 10 - lastNum) < 3;
            view.startScroll(num, noAnimation);
        }
    }

    public void stopAll() {
        for (int index : columnIndexes) {
            BaseScrollTextView view = views.get(index);
            if (view != null) {
                view.startScroll(-1, true);
            }
        }
    }

    /**
     * 数字格式分隔为 百十个
     * diff 是开始动画的时间差
     */
    public void scrollToNumber(int number, long diff) {
        // Turns elapsed time into remaining wait, clamped at zero: diff 150 leaves 1000 ms, and
        // diff 2000 leaves 0.
        diff = Math.max(scrollDuration - diff, 0);
        int hundreds = number / 100;
        number = number % 100;
        int tens = number / 10;
        number = number % 10;
        for (int i = 0; i < columnIndexes.length; i++) {
            int col = columnIndexes[i];
            int num = i == 0 ? hundreds : i == 1 ? tens : number;
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = col;
            message.arg2 = num;
            // Columns start 500 ms apart by key. Example: number 357 with diff 150 posts 3 at 1000
            // ms, 5 at 1500 ms and 7 at 2000 ms.
            handler.sendMessageDelayed(message, diff + col * 500);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued column messages so no scroll reaches a detached view; the handler itself
        // stays usable for later calls.
        handler.removeMessages(1);
        clearData();
    }

    public final void clearData() {
        for (int index : columnIndexes) {
            BaseScrollTextView view = views.get(index);
            if (view != null) {
                view.setData(null);
            }
        }
    }

    /**
     * Returns every column to 0 without reinstalling the animations.
     */
    public void reset() {
        resetColumns(false);
    }

}
