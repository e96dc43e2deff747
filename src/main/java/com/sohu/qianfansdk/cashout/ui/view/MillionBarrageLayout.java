/*
 * Shows a pass-count title and a three-place podium, then feeds the remaining winners one by one
 * into a MillionBarrageView before fading out and removing itself. showWinners fills in the title
 * and podium, keeps the users list and posts two runnables on this view. nextWinnerTask takes the
 * head of the list every 900 ms; after 10 s, hideTask cancels it and starts an 800 ms fade whose
 * end removes the layout from its parent. Child views are found in onFinishInflate, so the layout
 * must be inflated before showWinners runs.
 */
package com.sohu.qianfansdk.cashout.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfansdk.cashout.bean.ExamWinner;
import com.sohu.qianfansdk.cashout.bean.ExamWinnersBean;

import image.ImageLoader;

import java.util.List;

import res.R;

import com.sohu.qianfansdk.cashout.TeamManager;

import com.sohu.qianfan.utils.NumberFormatter;

public class MillionBarrageLayout extends RelativeLayout {

    private TextView titleView;
    private MillionBarrageView heroView;
    /**
     * Holds the caller's users list itself, which nextWinnerTask consumes from the front, so it
     * must be modifiable.
     */
    private List<ExamWinner> winners;

    private ImageView firstAvatar;
    private ImageView firstIcon;
    private TextView firstNickname;
    private TextView firstGain;

    private ImageView secondAvatar;
    private ImageView secondIcon;
    private TextView secondNickname;
    private TextView secondGain;

    private ImageView thirdAvatar;
    private ImageView thirdIcon;
    private TextView thirdNickname;
    private TextView thirdGain;

    public MillionBarrageLayout(Context context) {
        this(context, null);
    }

    public MillionBarrageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MillionBarrageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.barrage_millon_hero_title);
        heroView = findViewById(R.id.barrage_millon_hero_layout);

        firstAvatar = findViewById(R.id.iv_exam_first_qualify_avatar);
        firstIcon = findViewById(R.id.iv_exam_first_qualify_icon);
        firstNickname = findViewById(R.id.tv_exam_first_qualify_nickname);
        firstGain = findViewById(R.id.tv_exam_first_qualify_gain);

        secondAvatar = findViewById(R.id.iv_exam_second_qualify_avatar);
        secondIcon = findViewById(R.id.iv_exam_second_qualify_icon);
        secondNickname = findViewById(R.id.tv_exam_second_qualify_nickname);
        secondGain = findViewById(R.id.tv_exam_second_qualify_gain);


        thirdAvatar = findViewById(R.id.iv_exam_third_qualify_avatar);
        thirdIcon = findViewById(R.id.iv_exam_third_qualify_icon);
        thirdNickname = findViewById(R.id.tv_exam_third_qualify_nickname);
        thirdGain = findViewById(R.id.tv_exam_third_qualify_gain);
    }

    public void showWinners(List<ExamWinner> firstWinners, ExamWinnersBean examWinnersBean){

        // A missing or empty users list returns before anything is shown or scheduled, so no hide
        // is posted either.
        if(examWinnersBean==null || examWinnersBean.users==null || examWinnersBean.users.size()==0){
            return;
        }

        Log.e("million", "通关 " + examWinnersBean);


        if (TeamManager.getInstance().isGroupMode()){
            // In group mode the title becomes a plain formatted String with the team count on a
            // second line, so it carries no size span.
            String title = String.format(buildTitle(examWinnersBean.winNum).toString() +
                    "\n通关战队 %d",
                    examWinnersBean.winGroupNum);
            titleView.setText(title);
        } else {
            titleView.setText(buildTitle(examWinnersBean.winNum));
        }

        ExamWinner one;
        // The podium is filled only when at least three entries exist; with one or two, all three
        // slots keep their layout defaults, and a null entry leaves its slot untouched.
        if (firstWinners != null && firstWinners.size() > 2){
            one = firstWinners.get(0);
            if (one != null){
                ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(one.avatar, firstAvatar);
                firstNickname.setText(one.nickname);
                firstGain.setText(NumberFormatter.format(one.bonus) + "元");

                // Icon i comes from winIcons at index i and is set only when that list is long
                // enough.
                if (examWinnersBean.winIcons != null && examWinnersBean.winIcons.size() > 0) {

                    ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(examWinnersBean.winIcons.get(0), firstIcon);
                }
            }

            one = firstWinners.get(1);
            if (one != null){
                ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(one.avatar, secondAvatar);
                secondNickname.setText(one.nickname);
                secondGain.setText(NumberFormatter.format(one.bonus) + "元");
                if (examWinnersBean.winIcons != null && examWinnersBean.winIcons.size() > 1) {

                    ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(examWinnersBean.winIcons.get(1), secondIcon);
                }
            }
            one = firstWinners.get(2);
            if (one != null){
                ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(one.avatar, thirdAvatar);
                thirdNickname.setText(one.nickname);
                thirdGain.setText(NumberFormatter.format(one.bonus) + "元") ;
                if (examWinnersBean.winIcons != null && examWinnersBean.winIcons.size() > 2) {

                    ImageLoader.getInstance().error(R.drawable.qfsdk_varietyshow_ic_error_default_header).display(examWinnersBean.winIcons.get(2), thirdIcon);
                }
            }
        }

        // Shares the bean's list, so removals made by the task also shrink examWinnersBean.users.
        this.winners = examWinnersBean.users;
        // The first winner appears after 900 ms; before hideTask fires at 10 s, about 11 winners
        // can appear (11 × 900 ms = 9.9 s), and the rest are never shown.
        this.postDelayed(nextWinnerTask, 900);
        this.postDelayed(hideTask, 10 * 1000);

    }

    @NonNull
    private CharSequence buildTitle(String description) {
        SpannableStringBuilder title = new SpannableStringBuilder();
        int start = description.length();
        title.append(description);
        title.append("人通关");
        title.setSpan(new AbsoluteSizeSpan(17, true), start, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }

    public Runnable nextWinnerTask = new Runnable() {
        @Override
        public void run() {

            // Ends the chain once the layout is detached, so a removed layout no longer feeds
            // heroView.
            if(!ViewCompat.isAttachedToWindow(MillionBarrageLayout.this)){
                return;
            }

            if (winners != null && winners.size() > 0) {
                // remove(0) both takes the next winner and shrinks the list; the task re-posts
                // itself only while items remain, so an empty list ends the chain.
                ExamWinner examWinner = winners.remove(0);
                heroView.addWinner(examWinner);
                MillionBarrageLayout.this.postDelayed(this, 900);
            }
        }
    };

    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Cancels any pending winner step before fading, so nothing more is added to heroView.
            MillionBarrageLayout.this.removeCallbacks(nextWinnerTask);
            fadeOut();
        }
    };

    private void fadeOut() {

        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(800);
        animation.setRepeatCount(0);
        // setFillAfter keeps the view at alpha 0 until the end callback removes it, instead of
        // snapping back to full opacity.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal assumes the parent is a ViewGroup; the null check covers a layout
                // already removed elsewhere.
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(MillionBarrageLayout.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

}
