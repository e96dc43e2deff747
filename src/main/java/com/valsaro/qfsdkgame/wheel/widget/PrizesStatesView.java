/*
 * Shows at most one of three result panels at a time: the bet tip container, the winner list or
 * the no-winner layout, as chosen by setState. setState does nothing when the state is unchanged.
 * Every change first hides all three and scrolls the winner list to the top. The bet, amount and
 * highlight calls pass straight through to the tip container, which also receives the current
 * amount through the AmountListener interface.
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valsaro.qfsdkgame.wheel.model.FruitInitModel;
import com.valsaro.qfsdkgame.wheel.model.LotteryResultModel;

import java.util.List;

import res.R;

import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;

public class PrizesStatesView extends FrameLayout implements WheelListeners.AmountListener {
    public static final int STATE_WINNER = 1;//开奖结果为中奖
    public static final int STATE_NO_WINNER = 2;//开奖结果为无人中奖
    public static final int STATE_PRIZE_TIP = 3;
    /**
     * Normally reached through markFinished, which leaves visibility as it is; passed to setState
     * it hides every panel.
     */
    public static final int STATE_FINISHED = 4;

    private PrizesTipContainerView prizesTipContainer;
    private WinnerRoundView winnerRoundView;
    private LinearLayout noWinnerLayout;

    /**
     * -1 matches no constant, so the first setState always applies.
     */
    private int state = -1;

    public PrizesStatesView(Context context) {
        this(context, null);
    }

    public PrizesStatesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizesStatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain these three ids. They are hidden immediately so nothing
        // shows before the first setState.
        prizesTipContainer = (PrizesTipContainerView) findViewById(R.id.rl_prizes_tip_view);
        winnerRoundView = (WinnerRoundView) findViewById(R.id.ll_winer_round_view);
        noWinnerLayout = (LinearLayout) findViewById(R.id.ll_no_winner);


        hideAll();
    }


    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            hideAll();
            switch (state) {
                case STATE_WINNER: {
                    winnerRoundView.setVisibility(VISIBLE);
                    break;
                }
                case STATE_NO_WINNER: {
                    noWinnerLayout.setVisibility(VISIBLE);
                    break;
                }
                case STATE_PRIZE_TIP: {
                    prizesTipContainer.setVisibility(VISIBLE);
                    // Entering the tip state zeroes all stakes and makes the five tips clickable
                    // again.
                    restorePrizeTips();

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public void setWinnerDataAndShow(List<LotteryResultModel.WinListBean> winnets) {
        // While the tip state is shown, results are ignored and the tips stay. Otherwise a
        // non-empty list fills the winner view before switching, and a null or empty list shows
        // the no-winner layout.
        if (state == STATE_PRIZE_TIP) {
            //不处理，仍然显示倒计时
        } else {
            if (winnets != null && winnets.size() > 0) {
                winnerRoundView.setWinners(winnets);
                setState(STATE_WINNER);
            } else {
                setState(STATE_NO_WINNER);
            }
        }

    }

    public void updateBetInfo(FruitInitModel.BetUserBean userBet, FruitInitModel.BetTotalBean totalBet) {
        prizesTipContainer.bindBetInfo(userBet, totalBet);
    }

    /**
     * Covers and disables the tips. Writing state directly lets a later setState(STATE_PRIZE_TIP)
     * pass the unchanged-state check and re-enable them, and results arriving afterwards are no
     * longer ignored.
     */
    public void markFinished() {
        prizesTipContainer.disablePrizes();
        state = STATE_FINISHED;
    }

    public void restorePrizeTips() {
        prizesTipContainer.resetPrizes();
        prizesTipContainer.enablePrizes();
    }

    private void hideAll() {
        prizesTipContainer.setVisibility(GONE);
        winnerRoundView.setVisibility(GONE);

        winnerRoundView.scrollToTop();
        noWinnerLayout.setVisibility(GONE);
    }

    public void setPrizeTypeListener(WheelListeners.PrizeTypeListener listener) {
        prizesTipContainer.setPrizeTypeListener(listener);
    }


    public void highlightPrize(int prize) {
        prizesTipContainer.highlightPrize(prize);
    }

    @Override
    public void setCurrentAmount(long currentAmount) {
        prizesTipContainer.setCurrentAmount(currentAmount);


    }

    public void refreshPrize(int prize) {
        prizesTipContainer.refreshPrize(prize);
    }

    public void setPrizeAmount(int prize, long allAmount) {
        prizesTipContainer.setPrizeAmount(prize, allAmount);
    }
}
