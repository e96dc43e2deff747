/*
 * Runs one timed egg-voting round in a fixed-size dialog pinned to the top of the screen, which
 * the user cannot cancel. showVoteDialog sets the round title, fills or refreshes a two-column egg
 * grid and shows the card count. It then shows the dialog, plays a start sound and starts a
 * countdown, and can also schedule a shuffle. The countdown ticks every 500 ms: each tick goes
 * through updateCountDown to the progress ring and to showCountdown, a times-up badge appears when
 * no whole seconds remain, and the dialog dismisses itself when the timer finishes. The view
 * fields set in initViews are used by every later method.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfansdk.lucky.bean.broadcast.VoteBroadcast;
import com.sohu.qianfansdk.lucky.ui.adapter.LuckyVoteAdapter;
import com.sohu.qianfansdk.lucky.ui.view.AutoVerticalScrollTextView;
import com.sohu.qianfansdk.varietyshow.view.CircularProgressView;

import java.util.List;

import com.sohu.qianfan.R;

import listeners.ItemClickListener;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;
import com.sohu.qianfansdk.varietyshow.util.ShakeAnimator;

/**
 * 砸蛋界面
 */
public class LuckyVoteDialog extends LuckyBaseDialog {
    /**
     * Shared by the grid's item move animation and the shuffle overlay, so the egg wobble lasts
     * exactly as long as the eggs take to slide into their new places.
     */
    private static final int MOVE_DURATION = 1200;
    private AutoVerticalScrollTextView cardNumView;
    private TextView countdownView;
    private CircularProgressView progressView;
    private ImageView cardImage;
    private CountDownTimer countDownTimer;
    private TextView titleView;
    private RecyclerView eggList;
    private LuckyVoteShuffleDialog shuffleDialog;
    /**
     * Makes the times-up effects run once per countdown end; it is cleared again whenever a tick
     * still has whole seconds left.
     */
    private boolean timesUpShown;
    private ItemClickListener callback;

    public LuckyVoteDialog(@NonNull Context context, @NonNull ItemClickListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams lp) {
        super.onConfigureParams(lp);
        lp.gravity = Gravity.TOP;
        lp.width = dpToPx(335.0F);
        lp.height = dpToPx(442.0F);
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 界面初始化
     */
    @Override
    public void initViews(View contentView) {
        cardImage = (ImageView) findViewById(R.id.qfsdk_lucky_vote_card);
        cardNumView = (AutoVerticalScrollTextView) findViewById(R.id.qfsdk_lucky_vote_card_num);
        progressView = (CircularProgressView) findViewById(R.id.qfsdk_lucky_vote_progress);
        countdownView = (TextView) findViewById(R.id.qfsdk_lucky_vote_countdown);
        titleView = (TextView) findViewById(R.id.qfsdk_lucky_vote_title);
        eggList = (RecyclerView) findViewById(R.id.qfsdk_lucky_vote_egg_list);
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        eggList.setLayoutManager(glm);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setMoveDuration(MOVE_DURATION);
        eggList.setItemAnimator(itemAnimator);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_quiz_dialog;
    }

    /**
     * The adapter is created on the first call and only given the new eggs on later calls, so the
     * grid keeps one adapter across rounds; needMove adds the delayed shuffle after the countdown
     * has started.
     */
    public void showVoteDialog(int cardCnt, int round, List<VoteBroadcast.Egg> eggList, long duration, boolean needMove) {
        titleView.setText(context.getString(R.string.qfsdk_lucky_vote_title, round));

        LuckyVoteAdapter adapter;
        adapter = (LuckyVoteAdapter) this.eggList.getAdapter();
        if (adapter == null) {
            adapter = new LuckyVoteAdapter(context, eggList, callback);
            this.eggList.setAdapter(adapter);
        } else {
            adapter.setEggs(eggList);
        }
        // Passing false sets the card count at once, without the consume-then-roll sequence.
        updateCardNum(false, cardCnt);
        show();

        playSound(LuckyStats.VOTE_START);
        startCountDown(duration);

        if (needMove) {
            scheduleShuffle(adapter);
        }
    }

    private void startCountDown(final long duration) {
        // Cancelling the previous timer keeps an earlier round's ticks and onFinish dismiss from
        // running alongside the new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        progressView.setVisibility(View.VISIBLE);
        progressView.setMaxProgress(duration);
        progressView.setProgress(0.0F);

        // Ticks every 500 ms so the whole-second label and the progress ring update twice per
        // second.
        countDownTimer = new CountDownTimer(duration, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(duration, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();//倒计时结束关闭弹窗
            }
        };
        countDownTimer.start();
    }

    private void scheduleShuffle(final LuckyVoteAdapter adapter) {
        // The shuffle starts 800 ms after the dialog appears; the overlay dialog is created once
        // and reused for later rounds.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shuffleDialog == null) {
                    shuffleDialog = new LuckyVoteShuffleDialog(context);
                }
                shuffleDialog.playShuffle(MOVE_DURATION);
                adapter.shuffleEggs();
            }
        }, 800);
    }

    private void updateCountDown(long duration, long millisUntilFinished) {
        // The ring is pushed 1500 ms ahead, e.g. duration 10000 with 4000 left gives 7500 of
        // 10000, so it reaches the end about when the times-up branch fires.
        progressView.setProgress(duration + 1500 - millisUntilFinished);

        // Subtracting 500 before the integer division shifts the label, e.g. 5600 ms shows 5 and
        // 1400 ms gives 0, so times-up begins once less than 1500 ms remain.
        final long second = (millisUntilFinished - 500) / 1000;
        if (second > 0) {
            timesUpShown = false;
            showCountdown(second);
        } else {
            if (timesUpShown) {
                return;
            }

            timesUpShown = true;
            // Fills the ring to its maximum at once instead of animating the last step.
            progressView.setProgressNOAnimation(duration);
            setupWindow();
        }
    }

    private void showCountdown(long second) {
        boolean animate = false;
        // Work is done only when the displayed number changes, so two ticks in the same second
        // cost nothing.
        if (!TextUtils.equals(countdownView.getText(), second + "")) {
            //倒计时变化时
            animate = TextUtils.isEmpty(countdownView.getText());
            if (!animate) {
                int current = Integer.parseInt(countdownView.getText().toString());
                if ((current > 5 && second <= 5) || (current <= 5 && second > 5)) {
                    animate = true;
                }
            }

            if (animate) {
                // Orange while more than 5 seconds remain, red from 5 down.
                progressView.setColor(Color.parseColor(second > 5 ? "#ff8023" : "#DF4F4F"));
                // The vibration fires only when a recolor lands exactly on 5, i.e. when entering
                // the last five seconds.
                if (second == 5) {
                    vibrate3();
                }
            }


            // A tick sound plays for each of the last five seconds.
            if (second <= 5 && second > 0) {
                playSound(LuckyStats.COUNTDOWN);
            }

            // Clears the times-up badge that setupWindow may have left as the background.
            countdownView.setBackground(null);
            countdownView.setText(second + "");
        }
    }

    /**
     * Times-up state: the ring is hidden and the label is emptied, so the badge background shows;
     * a sound then plays and the label shakes.
     */
    private void setupWindow() {
        progressView.setVisibility(View.INVISIBLE);
        countdownView.setText("");
        countdownView.setBackgroundResource(R.drawable.qfsdk_lucky_ic_times_up);
        playSound(LuckyStats.TIMES_UP);
        ShakeAnimator.create(countdownView).start();
    }

    /**
     * With anim false the count is set directly; with anim true a one-card consumption message
     * appears first and the new count follows after 1000 ms.
     */
    public void updateCardNum(boolean anim, final int cardCnt) {
        if (!anim) {
            cardNumView.setCurrentText(context.getString(R.string.qfsdk_lucky_card_num, cardCnt));
            TextView current = (TextView) cardNumView.getCurrentView();
            // Dark text and the normal card image when cards remain; a pale color and the disabled
            // image at zero.
            current.setTextColor(cardCnt > 0 ? 0xff262626 : 0xffADBDCD);
            cardImage.setImageResource(cardCnt > 0 ? R.drawable.qfsdk_lucky_card : R.drawable.qfsdk_lucky_card_disable);
        } else {
            cardNumView.setText("消耗1张");
            cardNumView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView next = (TextView) cardNumView.getNextView();
                    next.setTextColor(cardCnt > 0 ? 0xff262626 : 0xffADBDCD);
                    cardNumView.setText(context.getString(R.string.qfsdk_lucky_card_num, cardCnt));
                    cardImage.setImageResource(cardCnt > 0 ? R.drawable.qfsdk_lucky_card : R.drawable.qfsdk_lucky_card_disable);
                }
            }, 1000);
        }
    }
}
