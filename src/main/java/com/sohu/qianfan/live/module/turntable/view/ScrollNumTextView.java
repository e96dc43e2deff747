/*
 * Shows a number as three one-digit wheels (hundreds, tens, units) that spin to a new value like a
 * counter. Every constructor inflates the layout, then sets each wheel up as a cyclic numeric
 * wheel showing one item, at 0, with setEnabled(false). setNumber splits the number into digits
 * and scrolls each wheel. Later wheels get longer times, and the time already elapsed shortens all
 * three. resetToZero and isScrolling work on the same wheels through the index array.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.turntable.view.wheel.WheelView;
import com.sohu.qianfan.live.module.turntable.view.wheel.adapters.AbstractWheelTextAdapter;
import com.sohu.qianfan.live.module.turntable.view.wheel.adapters.NumericWheelAdapter;

import app.log.qf.Logger;


public class ScrollNumTextView extends LinearLayout {

    public final int scrollDuration = 1500; // 时间越长，左边开始滚动时间越滞后
    public SparseArray<WheelView> wheelViews = new SparseArray<>();
    /**
     * Keys into wheelViews in hundreds, tens, units order; setNumber relies on position 0 being
     * hundreds.
     */
    public int[] wheelIndexes = new int[] { 0, 1, 2 };

    public ScrollNumTextView(Context context) {
        super(context);
        initWheels(context);
    }


    public void stopScroll() {

    }

    public void resetToZero() {
        for(int i : wheelIndexes) {
            // Jumps each wheel straight to item 0; the null check skips any wheel absent from the
            // layout.
            WheelView wv = wheelViews.get(i);
            if (wv != null) {
                wv.setCurrentItem(0);
            }
        }
    }

    public final void initWheels(Context context) {
        // Inflated into this LinearLayout, so the wheel ids can be found right after.
        inflate(context, R.layout.layout_dial_scroll_num, this);
        WheelView wv1 = (WheelView) findViewById(R.id.lbv_award_num_hundreds);
        WheelView wv2 = (WheelView) findViewById(R.id.lbv_award_num_decade);
        WheelView wv3 = (WheelView) findViewById(R.id.lbv_award_num_units);
        wheelViews.put(wheelIndexes[0], wv1);
        wheelViews.put(wheelIndexes[1], wv2);
        wheelViews.put(wheelIndexes[2], wv3);
        for(int i : wheelIndexes) {
            WheelView wv = wheelViews.get(i);
            if (wv != null) {
                AbstractWheelTextAdapter adapter = new NumericWheelAdapter(context);
                adapter.setTextSize(12);
                adapter.setTextColor(0xfffc3449);
                wv.setViewAdapter(adapter);
                wv.setVisibleItems(1);
                wv.setCurrentItem(0);
                wv.setCyclic(true);
                wv.setEnabled(false);
            }
        }
    }

    public boolean isScrolling() {
        for(int i : wheelIndexes) {
            WheelView wv = wheelViews.get(i);
            // A wheel counts as busy while moving or while resting on any item other than 0, so a
            // spin that stopped on a non-zero digit still reports true; all three wheels must
            // exist here.
            if(wv.getCurrentItem() != 0 || wv.isScrolling()) {
                return true;
            }
        }
        return false;
    }

    public void setNumber(int number, long elapsed) {
        // ws is what remains of scrollDuration after elapsed ms, floored at 0: elapsed 400 gives
        // 1100, elapsed 2000 gives 0.
        int ws = Math.max(scrollDuration - (int) elapsed, 0);
        // Digits come from integer division: 372 gives hundreds 3, tens 7 and units 2.
        int hNum = number / 100;
        int remainder = number % 100;
        int dNum = remainder / 10;
        int uNum = remainder % 10;

        for(int i = 0; i < wheelIndexes.length; i++) {
            int wheelIndex = wheelIndexes[i];
            int num = i == 0 ? hNum : i == 1 ? dNum : uNum;
            WheelView wv = wheelViews.get(wheelIndex);
            if(wv != null) {
                int start = wv.getCurrentItem();
                // Adds 30, three turns of ten digits, to the gap between the wanted digit and the
                // current one: num 7 with current item 12 gives 7 - 2 + 30 = 35, and 12 + 35 = 47
                // ends in 7.
                int endIndex = num - start % 10 + 30;
                Logger.log("wheel", "num " + num + " i = " + i + " start " + start + " target " + endIndex);
                // Time grows by 300 ms per position, so hundreds get ws, tens ws + 300 and units
                // ws + 600.
                wv.scroll(endIndex, 300 * i + ws);
            }
        }
    }

    public ScrollNumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWheels(context);
    }

    public ScrollNumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWheels(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollNumTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWheels(context);
    }

}
