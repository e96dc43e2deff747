/*
 * Holds five prize tip views that take bets. Tapping one records its 1-based number and reports it
 * together with the last amount passed to setCurrentAmount. Stake figures arrive through
 * bindBetInfo, setPrizeAmount and highlightPrize, and resetPrizes sets them back to zero.
 * disablePrizes and enablePrizes cover or uncover the tips and toggle their clickability between
 * rounds.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.valsaro.qfsdkgame.wheel.model.FruitInitModel;

import res.R;

import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;

@NBSInstrumented
public class PrizesTipContainerView extends LinearLayout implements View.OnClickListener, WheelListeners.AmountListener {

    private static final String LOG_TAG = PrizesTipContainerView.class.getSimpleName();

    private PrizeTipView prizeOne;
    private PrizeTipView prizeTwo;
    private PrizeTipView prizeThree;
    private PrizeTipView prizeFour;
    private PrizeTipView prizeFive;

    /**
     * Keys are 0 through 4 in layout order and are rebuilt in onFinishInflate; refreshPrize uses
     * its argument directly as the key.
     */
    private SparseArray<PrizeTipView> prizeViews = new SparseArray<>();

    private WheelListeners.PrizeTypeListener prizeTypeListener;

    private int selectedPrize = 1; //当前选中的押注序号，默认是1
    /**
     * Stays 0 until setCurrentAmount is first called.
     */
    private long currentAmount;//当前选择的押注金额

    public PrizesTipContainerView(Context context) {
        this(context, null);
    }

    public PrizesTipContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizesTipContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        prizeViews = new SparseArray<>();

        prizeOne = (PrizeTipView) findViewById(R.id.prize_one);
        prizeViews.put(0, prizeOne);
        prizeTwo = (PrizeTipView) findViewById(R.id.prize_two);
        prizeViews.put(1, prizeTwo);
        prizeThree = (PrizeTipView) findViewById(R.id.prize_three);
        prizeViews.put(2, prizeThree);
        prizeFour = (PrizeTipView) findViewById(R.id.prize_four);
        prizeViews.put(3, prizeFour);
        prizeFive = (PrizeTipView) findViewById(R.id.prize_five);
        prizeViews.put(4, prizeFive);

        bindClickListeners();
    }

    /**
     * Writes the user's stake and the total stake for each zone; if either model is null, nothing
     * changes.
     */
    public void bindBetInfo(FruitInitModel.BetUserBean userBet, FruitInitModel.BetTotalBean totalBet) {
        if (userBet != null && totalBet != null) {
            prizeOne.setMoney(userBet.getZone1(), totalBet.getZone1());
            prizeTwo.setMoney(userBet.getZone2(), totalBet.getZone2());
            prizeThree.setMoney(userBet.getZone3(), totalBet.getZone3());
            prizeFour.setMoney(userBet.getZone4(), totalBet.getZone4());
            prizeFive.setMoney(userBet.getZone5(), totalBet.getZone5());
        }
    }

    /**
     * 重置内容
     */
    public void resetPrizes() {

        prizeOne.setMoney(0L, 0L);
        prizeTwo.setMoney(0L, 0L);
        prizeThree.setMoney(0L, 0L);
        prizeFour.setMoney(0L, 0L);
        prizeFive.setMoney(0L, 0L);

    }

    private void bindClickListeners() {
        prizeOne.setOnClickListener(this);
        prizeTwo.setOnClickListener(this);
        prizeThree.setOnClickListener(this);
        prizeFour.setOnClickListener(this);
        prizeFive.setOnClickListener(this);
    }

    @Override
    public void setCurrentAmount(long currentAmount) {
        this.currentAmount = currentAmount;
        LogUtils.d(LOG_TAG, "mCurrentAmount =" + currentAmount);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int viewId = v.getId();
        // An unknown id keeps the previous selection, and the listener is still called with it.
        if (R.id.prize_one == viewId) {
            selectedPrize = 1;
        } else if (R.id.prize_two == viewId) {
            selectedPrize = 2;
        } else if (R.id.prize_three == viewId) {
            selectedPrize = 3;
        } else if (R.id.prize_four == viewId) {
            selectedPrize = 4;
        } else if (R.id.prize_five == viewId) {
            selectedPrize = 5;
        }
        if (prizeTypeListener != null) {
            prizeTypeListener.onPrizeTypeSelected(selectedPrize, this.currentAmount);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setPrizeTypeListener(WheelListeners.PrizeTypeListener prizeTypeListener) {
        this.prizeTypeListener = prizeTypeListener;
    }

    /**
     * Adds the current amount to the user's own stake on the chosen tip; values outside 1 to 5 are
     * ignored.
     */
    public void highlightPrize(int prize) {
        switch (prize) {
            case 1: {
                prizeOne.addSelfMoney(currentAmount);
                break;
            }
            case 2: {
                prizeTwo.addSelfMoney(currentAmount);
                break;
            }
            case 3: {
                prizeThree.addSelfMoney(currentAmount);
                break;
            }
            case 4: {
                prizeFour.addSelfMoney(currentAmount);
                break;
            }
            case 5: {
                prizeFive.addSelfMoney(currentAmount);
                break;
            }
        }
    }

    /**
     * Walks only direct children, so a tip must sit directly in this layout to be covered. Pressed
     * state is cleared so no tip stays highlighted.
     */
    public void disablePrizes() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            if (childAt instanceof PrizeTipView) {
                PrizeTipView view = (PrizeTipView) childAt;
                view.setClickable(false);
                view.setPressed(false);
                view.showCover();
            }
        }
    }

    /**
     * Undoes disablePrizes for the same direct children.
     */
    public void enablePrizes() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            if (childAt instanceof PrizeTipView) {
                PrizeTipView view = (PrizeTipView) childAt;
                view.setClickable(true);
                view.hideCover();
            }
        }
    }

    //中奖投注信息，给用户显示
    public void setPrizeAmount(int prize, long i) {
        // Sets the total shown on tip 1 to 5; other numbers are ignored.
        switch (prize) {
            case 1: {
                prizeOne.setAllMoney(i);
                break;
            }
            case 2: {
                prizeTwo.setAllMoney(i);
                break;
            }

            case 3: {
                prizeThree.setAllMoney(i);
                break;
            }
            case 4: {
                prizeFour.setAllMoney(i);
                break;
            }
            case 5: {
                prizeFive.setAllMoney(i);
                break;
            }
        }
    }

    public void refreshPrize(int prize) {
        // The size check and the null check together skip keys that are not in the map; for
        // example, 5 passes the size check of 5 but finds no entry.
        if (prizeViews != null && prizeViews.size() >= prize) {
            PrizeTipView view = prizeViews.get(prize);
            if (view != null) {
                view.hideCover();
            }
        }
    }
}
