/*
 * Shows the end-of-game panel: showResult sets a title with the winner count and hands the winners
 * to GameCompleteView one at a time, and a delayed task later fades the panel out and detaches it
 * from its parent. Feeding and dismissal are two Runnables posted on this view. Dismissal cancels
 * feeding before the fade, so no winner is added to a disappearing panel.
 */
package com.sohu.qianfansdk.words.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfansdk.words.bean.GameResultBean;
import com.sohu.qianfansdk.words.bean.GameWinner;

import java.util.List;

import app.log.qf.Logger;

import com.sohu.qianfan.R;

/**
 * 功能：游戏通关
 */
public class GameCompleteLayout extends RelativeLayout {

    private TextView titleText;
    private GameCompleteView winnerView;

    /**
     * Same list object as the bean's users; winnerFeeder removes from its front, so the bean's
     * list empties as winners are shown.
     */
    private List<GameWinner> pendingWinners;

    public GameCompleteLayout(Context context) {
        this(context, null);
    }

    public GameCompleteLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCompleteLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleText = findViewById(R.id.barrage_title);
        this.winnerView = findViewById(R.id.barrage_layout);
    }

    public void showResult(GameResultBean resultBean) {
        // A missing or empty winner list shows nothing and schedules no dismissal, so the panel
        // stays.
        if (resultBean == null || resultBean.users == null || resultBean.users.size() <= 0){
            return;
        }
        Logger.log("million", "通关 " + resultBean);
        titleText.setText(buildTitle("" + resultBean.winNum));
        pendingWinners = resultBean.users;
        post(winnerFeeder);

        // Dismissal comes after 10 s however many winners remain; with 400 ms between winners,
        // about 25 are fed before it fires.
        postDelayed(dismissTask, 10000);
    }

    @NonNull
    private CharSequence buildTitle(String numberString) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(numberString);
        // The span is set before the suffix is appended and is exclusive at both ends, so only the
        // count is enlarged to 22 dp; e.g. in "12人通关" only "12" is large.
        stringBuilder.setSpan(new AbsoluteSizeSpan(22, true),
                0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("人通关");
        return stringBuilder;
    }

    /**
     * Feeds one winner every 400 ms until the list is empty, and stops rescheduling once the view
     * is detached.
     */
    public Runnable winnerFeeder = new Runnable() {
        @Override
        public void run() {
            if (!ViewCompat.isAttachedToWindow(GameCompleteLayout.this)) {
                return;
            }
            if (pendingWinners != null && pendingWinners.size() > 0){
                GameWinner winner = pendingWinners.remove(0);
                winnerView.addWinner(winner);
                postDelayed(this, 400);
            }
        }
    };

    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(winnerFeeder);
            fadeOutAndRemove();
        }
    };

    /**
     * The fill-after setting keeps the panel fully transparent between the end of the 800 ms fade
     * and its removal from the parent.
     */
    private void fadeOutAndRemove() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getParent() != null){
                    ((ViewGroup)getParent()).removeView(GameCompleteLayout.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(alphaAnimation);
    }
}
