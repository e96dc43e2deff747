/*
 * Bet-amount picker that offers four radio buttons worth 100, 500, 1000 and 10000, and shows the
 * current balance. Each selection change, and each listener registration, pushes the selected
 * amount to a WheelListeners.AmountListener. updateMoney displays the balance and enables only the
 * buttons whose amount the balance covers. It changes only which buttons are enabled, leaving the
 * checked button and selectedAmount as they are.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.valsaro.qfsdkgame.wheel.fragment.WheelFruitsFragment;

import res.R;

import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;

public class LotteryInfoSelectView extends RelativeLayout {

    private RadioGroup radioGroup;
    private TextView moneyText;

    /**
     * Holds the balance from the last updateMoney call.
     */
    private long currentMoney;
    private WheelListeners.AmountListener listener;
    /**
     * Starts at 100, matching rb_first, and is reported as soon as a listener is set.
     */
    private long selectedAmount = 100;

    public LotteryInfoSelectView(Context context) {
        this(context, null);
    }

    public LotteryInfoSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryInfoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        radioGroup = (RadioGroup) findViewById(R.id.id_consume_radio);
        moneyText = (TextView) findViewById(R.id.tv_money);
        // A checked id outside the four buttons keeps the previous amount, but the listener is
        // still notified with it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_first) {
                    selectedAmount = 100;
                } else if (checkedId == R.id.rb_second) {
                    selectedAmount = 500;
                } else if (checkedId == R.id.rb_third) {
                    selectedAmount = 1000;
                } else if (checkedId == R.id.rb_fourth) {
                    selectedAmount = 10000;
                }
                if (listener != null) {
                    listener.setCurrentAmount(selectedAmount);
                }
            }
        });
    }

    /**
     * Pushes the current amount right away, so a new listener starts in sync without waiting for a
     * selection change.
     */
    public void setAmountListener(WheelListeners.AmountListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            this.listener.setCurrentAmount(selectedAmount);
        }
    }

    /**
     * Assumes the id belongs to a RadioButton inside radioGroup.
     */
    private void setRadioEnabled(int id, boolean flag){
        ((RadioButton)radioGroup.findViewById(id)).setEnabled(flag);
    }

    /**
     * Disables every child of the group; updateMoney then re-enables the affordable ones.
     */
    private void disableRadios() {
        if (radioGroup != null) {
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                if (button != null && button instanceof RadioButton) {
                    button.setEnabled(false);
                }
            }
        }
    }
    private void enableRadios() {
        if (radioGroup != null) {
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                if (button != null && button instanceof RadioButton) {
                    button.setEnabled(true);
                }
            }
        }
    }


    /**
     * A button is enabled once the balance reaches its amount. For example, 750 lands in the 500
     * to 999 branch and enables rb_first and rb_second only. A zero or negative balance disables
     * all four. The single & behaves like && here, because both operands are plain comparisons.
     */
    public void updateMoney(long money) {
        moneyText.setText(String.valueOf(money));
        currentMoney = money;
        if (currentMoney < 100) {
            LogUtils.d(WheelFruitsFragment.TAG, "changeRadioButtonByMoney 111 mMoney=" + currentMoney);
            disableRadios();
        } else if (currentMoney >= 100 & currentMoney < 500) {
            LogUtils.d(WheelFruitsFragment.TAG, "changeRadioButtonByMoney 2222 mMoney=" + currentMoney);
            disableRadios();
            setRadioEnabled(R.id.rb_first,true);
        } else if (currentMoney >= 500 & currentMoney < 1000) {
            LogUtils.d(WheelFruitsFragment.TAG, "changeRadioButtonByMoney 3333 mMoney=" + currentMoney);
            disableRadios();
            setRadioEnabled(R.id.rb_first,true);
            setRadioEnabled(R.id.rb_second,true);
        } else if (currentMoney >= 1000 && currentMoney < 10000) {
            LogUtils.d(WheelFruitsFragment.TAG, "changeRadioButtonByMoney 44444  mMoney=" + currentMoney);
            disableRadios();
            setRadioEnabled(R.id.rb_first,true);
            setRadioEnabled(R.id.rb_second,true);
            setRadioEnabled(R.id.rb_third,true);
        } else if (currentMoney >= 10000) {
            // A balance of 10000 or more enables every child.
            enableRadios();
        }
    }

}
