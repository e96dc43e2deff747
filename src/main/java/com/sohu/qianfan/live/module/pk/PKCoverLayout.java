/*
 * Shows the PK overlay of a live room: it fetches the room's PK state, works out which side is the
 * local anchor, and draws both sides' power, a countdown, status text, win, lose or draw
 * animations and prop effects. loadPkInfo is the entry point. On a PK or punishment status it
 * stores roomInfo, myUser and opponentUser, fetches the anchor rank and calls setupPkInfo, which
 * builds a fresh PropPKInfoLayout and drives updatePower, startCountDown, showStatus and
 * showResult. openRankDialog, focusAnchor, enterPkRoom and the delayed ContributeTask read those
 * fields later, so they depend on loadPkInfo having filled them. Prop events arrive through the
 * EventBus subscriber onReceivePKProp, and stopAnimations is the common teardown on detach or
 * hide.
 */
package com.sohu.qianfan.live.module.pk;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowBottomBroadcastLayout;
import com.sohu.qianfan.live.module.linkvideo.data.GetPkReConnect;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.pk.Props.PropManager;
import com.sohu.qianfan.live.module.pk.Props.PropPKInfoLayout;
import com.sohu.qianfan.live.module.pk.data.PKAnchorRank;
import com.sohu.qianfan.live.module.pk.data.PKBlood;
import com.sohu.qianfan.live.module.pk.data.PKBomb;
import com.sohu.qianfan.live.module.pk.data.PKContributeInfo;
import com.sohu.qianfan.live.module.pk.data.PKFog;
import com.sohu.qianfan.live.module.pk.data.PKRoomInfo;
import com.sohu.qianfan.live.module.pk.data.PKUser;
import com.sohu.qianfan.live.module.pk.data.PowerUpInfo;
import com.sohu.qianfan.live.module.pk.data.PropInfo;
import com.sohu.qianfan.live.module.pk.data.UserPropInfo;

import app.util.AppPrefs;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.chat.span.GiftImageSpan;

import app.log.qf.Logger;


import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.util2.TimeUtils;

import app.widget.LogHelper;

import com.sohu.qianfan.base.view.ConfirmDialog;

import app.event.Dispatcher;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import linkvideo.LinkStatusHandler;
import linkvideo.LinkVideoManager;

import app.runtime.DeviceInfo;

import app.net.Response;
import app.net.ResponseCallback;

import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;

import session.LinkVideoSession;

import app.linkvideo2.LinkVideoApi;
import app.linkvideo2.TaskScheduler;

import app.live.control.LiveStatisticManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PKCoverLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Milliseconds ContributeTask waits after an animated result before opening the result dialog;
     * it matches the 2500 ms duration of the win and draw animations, so the dialog follows them.
     */
    public final int resultDelay = 2500;
    /**
     * Countdown tick period in milliseconds; startCountDown divides the remaining time by 1000, so
     * each tick shows whole seconds.
     */
    public final int tickInterval = 1000;
    /**
     * Status codes for showStatus; setupPkInfo passes the same values as literals, calling
     * setStatus(1), showStatus(2, ...) and setStatus(5).
     */
    public static final int STATUS_FIRE = 1;                // 火热PK中
    public static final int STATUS_FAIL_PUNISH = 2;         // PK惩罚中
    /**
     * STATUS_OTHER has no default text in showStatus, so without a reason it clears the line.
     */
    public static final int STATUS_OTHER = 3;               // 其他状态
    public static final int STATUS_SAVED = 4;               // 被救
    public static final int STATUS_DRAW = 5;               // 平

    public TextView leftGainText, rightGainText;
    public ProgressBar reservoirBar;
    public ImageView rightFocusImage;
    public TextView rightAnchorText;
    public AnimationSet leftAnimation, rightAnimation;

    /**
     * Win/lose badges for each side; showResult tells each one its outcome and runs leftAnimation
     * and rightAnimation on them.
     */
    public PKResultView leftResult, rightResult;
    public Animation scaleAnimation;
    public ImageView dogfallImage;
    public TextView leftTimeText;
    public ViewGroup punishLayout;
    /**
     * The one live countdown; startCountDown cancels the previous one before replacing it.
     */
    public CountDownTimer countDownTimer;
    public VerticalScrollTextView programmeText;
    /**
     * Start offsets of the result fly-in, computed by prepareAnimations while offsetX is still not
     * positive.
     */
    public int offsetX, offsetY;
    public PKContributeLayout contributeLayout;
    /**
     * Pending task that opens the contribution result dialog; stopAnimations removes it from
     * contributeLayout's queue and clears the field.
     */
    public ContributeTask contributeTask;
    /**
     * Reused task that swaps the scrolling programme lines for the final result text after a
     * delay.
     */
    public ResultTextTask resultTextTask;
    /**
     * Last PK room snapshot; myUser and opponentUser below are taken from its caller and callee.
     */
    public PKRoomInfo roomInfo;
    public PKUser myUser;
    public PKUser opponentUser;
    /**
     * Recomputed in loadPkInfo and openRankDialog by comparing the current room id with the
     * caller's room id.
     */
    public Boolean isCaller = true;//默认 本人为主播位置（左侧）
    public PKAnchorRank anchorRank; // pk 主播更多记录
    /**
     * Prop panel, rebuilt by each setupPkInfo call and torn down by showStatus for any non-fire
     * status and on detach.
     */
    public PropPKInfoLayout propInfoLayout;
    /**
     * Latest payload of each prop event type, kept by onReceivePKProp.
     */
    public PKFog fog;
    public PKBomb bomb;
    public PKBlood blood;
    public PropInfo prop;
    public PowerUpInfo powerUpInfo;
    public ImageView fogImage;
    /**
     * The user's prop list from the last successful loadUserProps response.
     */
    public List<UserPropInfo.PkBean> propList = new ArrayList<>();
    /**
     * Player for the PK start animation, created on first use and reused across plays.
     */
    public SVGAImageView svgaView;

    public PKCoverLayout(@NonNull Context context) {
        super(context);
    }

    public PKCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PKCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the scrolling data first, so the view shows only this single text instead of the
     * rotating programme lines.
     */
    private void setResultText(String text) {
        if (programmeText != null) {
            programmeText.setData(null);
            programmeText.setText(text);
        }
    }

    /**
     * Plays the outcome with animation; showResult describes the meaning of result.
     */
    public void setResult(int result) {
        showResult(result, true);
    }

    /**
     * Must run after inflation, which is why onFinishInflate calls it: every lookup targets a
     * child of the inflated layout. The opponent name and follow button start hidden, and only
     * setupPkInfo shows them.
     */
    public final void bindViews() {
        leftResult = findViewById(R.id.result_pk_left);
        rightResult = findViewById(R.id.result_pk_right);
        contributeLayout = findViewById(R.id.rl_bottom_layout);
        dogfallImage = findViewById(R.id.result_pk_dogfall);
        punishLayout = findViewById(R.id.rl_punish_layout);
        programmeText = findViewById(R.id.tv_pk_programme);
        rightAnchorText = findViewById(R.id.tv_pk_right_anchor);
        rightFocusImage = findViewById(R.id.iv_pk_right_focus);
        leftTimeText = findViewById(R.id.tv_pk_left_time);
        leftGainText = findViewById(R.id.tv_pk_left_gain);
        rightGainText = findViewById(R.id.tv_pk_right_gain);
        reservoirBar = findViewById(R.id.pb_pk_reservoir);
        fogImage = findViewById(R.id.im_pk_prop_fog);

        rightAnchorText.setOnClickListener(this);
        rightFocusImage.setOnClickListener(this);
        rightAnchorText.setVisibility(GONE);
        rightFocusImage.setVisibility(GONE);
        leftGainText.setOnClickListener(this);
        rightGainText.setOnClickListener(this);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Cancels the running animations, the countdown and any pending contribution dialog, and
     * resets the result badges and contributor avatars. Each field is null-checked, so it can be
     * called before the views or animations exist.
     */
    public final void stopAnimations() {
        if (leftAnimation != null) {
            leftAnimation.cancel();
        }
        if (rightAnimation != null) {
            rightAnimation.cancel();
        }
        if (leftResult != null) {
            leftResult.reset();
        }
        if (rightResult != null) {
            rightResult.reset();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (dogfallImage != null) {
            dogfallImage.setVisibility(GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Removing the task and nulling the field keeps the result dialog from opening after the
        // overlay is hidden or reset.
        if (contributeLayout != null) {
            contributeLayout.resetAvatars();
            if (contributeTask != null) {
                contributeLayout.removeCallbacks(contributeTask);
                contributeTask = null;
            }
        }
    }

    /**
     * Shows the built-in text for status, as showStatus does with no reason.
     */
    public void setStatus(int status) {
        showStatus(status, null);
    }

    /*
     * @param reason 原因
     */
    public void showStatus(int status, String reason) {
        // A non-empty reason replaces the built-in text; for example, setupPkInfo's showStatus(2,
        // punish) shows the server's punishment text instead of the default line.
        String text = "";
        if (!TextUtils.isEmpty(reason)) {
            text = reason;
        } else {
            switch (status) {
                case STATUS_FIRE:
                    text = "火热PK中";
                    break;
                case STATUS_FAIL_PUNISH:
                    text = "失败方要接受随机惩罚";
                    break;
                case STATUS_DRAW:
                    text = "PK平局，无人受罚";
                    break;
                case STATUS_SAVED:
                    text = "主播被拯救，免受惩罚";
                    break;
            }
        }
        // Only the fire status uses the accent color, and entering it clears any leftover result,
        // avatars and countdown. Because stopAnimations also cancels the countdown, setupPkInfo
        // calls setStatus(1) before startCountDown.
        if (status == STATUS_FIRE) {
            programmeText.setTextColor(0xFFFF6F30);
            stopAnimations();
        } else {
            programmeText.setTextColor(0xffffffff);
        }
        // The saved status cancels the pending ResultTextTask, so a delayed result text from
        // showProgramme cannot overwrite this message. It uses setResultText to drop the scrolling
        // lines.
        if (status == STATUS_SAVED) {
            programmeText.setTextColor(0xffffffff);
            if (resultTextTask != null) {
                removeCallbacks(resultTextTask);
            }
            setResultText(text);
        } else {
            programmeText.setText(text);
        }
        programmeText.enableMarquee();

        // Every status except fire ends the prop phase: the prop panel is released, emptied,
        // hidden and detached. The field keeps its reference until setupPkInfo replaces it.
        if (status == STATUS_FAIL_PUNISH || status == STATUS_SAVED || status == STATUS_DRAW|| status == STATUS_OTHER) {
            if (propInfoLayout != null) {
                propInfoLayout.release();
                propInfoLayout.removeAllViews();
                propInfoLayout.setVisibility(GONE);
                removeView(propInfoLayout);
            }
        }
    }

    /**
     * 选择合适的动画
     */

    public void showResult(int result, boolean needAnimation) {

        // result is 0 for a draw, 1 when the left, own side wins and 2 when the right side wins.
        // With needAnimation false the final state is set without motion, as setupPkInfo does when
        // restoring a punishment phase.
        dogfallImage.setVisibility(result == 0 ? VISIBLE : GONE);
        if (result == 0) {
            leftResult.reset();
            rightResult.reset();
            if (needAnimation) {
                startScaleAnimation();
            }
        } else {
            // 设置动画
            prepareAnimations();

            // The animations are prepared first, then each badge is told whether its own side won.
            leftResult.setResult(result == 1);
            rightResult.setResult(result == 2);
            if (needAnimation) {
                leftResult.startAnimation(leftAnimation);
                rightResult.startAnimation(rightAnimation);
            }
        }
        // The dialog waits 2500 ms behind an animation; with no animation the zero delay is raised
        // to 1 ms.
        if (contributeLayout != null) {
            contributeTask = new ContributeTask();
            long delay = needAnimation ? resultDelay : 0;
            if (delay == 0) {
                delay = 1;
            }
            contributeLayout.postDelayed(contributeTask, delay);
        }
    }

    /**
     * 打开pk榜单dialog
     *
     * @param isLeft 点击的是否是左边区域
     */

    public final void openRankDialog(Boolean isLeft) {
        // Returns until loadPkInfo's rank request has filled anchorRank. In this class anchorRank
        // is set only after roomInfo, so roomInfo is non-null past this check.
        if (anchorRank == null) {
            return;
        }
        //判断 谁是主播 设置主播位置
        isCaller = TextUtils.equals(getBaseDataService().getRoomId2(), roomInfo.getCaller().getRoomId());
        myUser = isCaller ? roomInfo.getCaller() : roomInfo.getCallee();
        opponentUser = isCaller ? roomInfo.getCallee() : roomInfo.getCaller();
        String uid = "";
        // A side opens its rank dialog only when the rank data has a small image for it, and the
        // dialog gets that side's uid.
        if (isLeft) {
            if (TextUtils.isEmpty(anchorRank.getFromSmallImg())) {
                return;
            }
            uid = myUser.getUid();
        } else {
            if (TextUtils.isEmpty(anchorRank.getToSmallImg())) {
                return;
            }
            uid = opponentUser.getUid();
        }
        PKRankDialog.Companion.show(getContext(), uid);
    }

    /**
     * 调整左侧时间布局
     */
    public void updateTimeLayout(boolean hasPunish) {
        // With hasPunish true the punishment panel is hidden and the timer is re-anchored to
        // fl_pk_reservoir in white. Otherwise the timer is anchored to the punishment panel in the
        // alternate color.
        punishLayout.setVisibility(hasPunish ? GONE : VISIBLE);
        RelativeLayout.LayoutParams params = (LayoutParams) leftTimeText.getLayoutParams();
        // An anchor id of 0 clears ALIGN_LEFT, so without punishment the timer aligns only its
        // right, top and bottom edges to rl_punish_layout.
        params.addRule(RelativeLayout.ALIGN_LEFT, hasPunish ? R.id.fl_pk_reservoir : 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, !hasPunish ? R.id.rl_punish_layout : R.id.fl_pk_reservoir);
        params.addRule(RelativeLayout.ALIGN_TOP, !hasPunish ? R.id.rl_punish_layout : R.id.fl_pk_reservoir);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, !hasPunish ? R.id.rl_punish_layout : R.id.fl_pk_reservoir);
        leftTimeText.setLayoutParams(params);
        leftTimeText.setTextColor(hasPunish ? 0xFFFFFFFF : 0xFFFFDA44);
    }

    /**
     * 左侧定时器
     */
    public void startCountDown(int leftSeconds) {
        // The text is set before the zero check, so a non-positive leftSeconds still shows its
        // formatted value but starts no timer.
        if (leftTimeText != null) {
            leftTimeText.setText(TimeUtils.formatMinuteSecond(leftSeconds));
        }
        // The previous timer is cancelled first, so repeated calls never leave two timers writing
        // the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (leftSeconds <= 0) {
            return;
        }
        // Example: leftSeconds 90 gives a 90000 ms timer. A tick with 89400 ms remaining shows 89
        // seconds because the division truncates, and onFinish writes 00:00.
        countDownTimer = new CountDownTimer(leftSeconds * 1000L, tickInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (leftTimeText != null) {
                    int left = (int) (millisUntilFinished / 1000);
                    leftTimeText.setText(TimeUtils.formatMinuteSecond(left));
                }
            }

            @Override
            public void onFinish() {
                if (leftTimeText != null) {
                    leftTimeText.setText("00:00");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 平局时候的动画
     */
    public final void startScaleAnimation() {
        // Built once and reused. On a repeat draw the same instance is cancelled and restarted, so
        // it replays from double size down to normal around the image center over 2500 ms.
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(2500);
        } else {
            scaleAnimation.cancel();
        }
        dogfallImage.startAnimation(scaleAnimation);

    }

    /**
     * Rotates datas in the programme line, then after 5000 ms replaces them with resultText
     * through the shared ResultTextTask. A new call removes the pending task first, so only the
     * latest resultText is shown.
     */
    public void showProgramme(List<String> datas, String resultText) {
        if (programmeText != null) {
            programmeText.setTextColor(0xffffffff);
            programmeText.setData(datas);
            if (resultTextTask == null) {
                resultTextTask = new ResultTextTask();
            } else {
                removeCallbacks(resultTextTask);
            }
            resultTextTask.setText(resultText);
            postDelayed(resultTextTask, 5000);
        }
    }

    /**
     * Plays the PK start animation from assets once, full size over the overlay. An existing view
     * is first detached from its old parent, because a view can have only one parent.
     */
    public void playActionSvga() {
        if (svgaView == null) {
            svgaView = new SVGAImageView(getContext());
            svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            if (svgaView.getParent() != null) {
                ((ViewGroup) svgaView.getParent()).removeView(svgaView);
            }
        }
        // On finish the view removes itself from its parent, so the next play can add it again.
        SVGACallback callback = new SVGACallback() {
            @Override
            public void onFinished() {
                ((ViewGroup) svgaView.getParent()).removeView(svgaView);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }
        };
        svgaView.setCallback(callback);
        this.addView(svgaView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Decoding is asynchronous: the view is attached at once but shows nothing until
        // onComplete sets the drawable and starts a single loop.
        SVGAParser loader = new SVGAParser(getContext());
        SVGAParser.ParseCompletion svgaLoadCallback = new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(@NotNull SVGAVideoEntity item) {
                if (svgaView != null) {
                    SVGADrawable drawable = new SVGADrawable(item);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setLoops(1);
                    svgaView.startAnimation();
                }
            }

            @Override
            public void onError() {
            }
        };
        loader.decodeFromAssets("svga/pk_action_player.svga", svgaLoadCallback);
    }

    // 收益变更
    public void updateContribute(JSONObject pkInfo) {
        // Turns the JSON object into a string and parses it into PKContributeInfo with Gson. Any
        // parse or bind exception is swallowed, leaving the contributor panel as it was.
        try {
            Gson gson = new Gson();
            PKContributeInfo contributeInfo = gson.fromJson(pkInfo.toString(), PKContributeInfo.class);
            if (contributeLayout != null) {
                contributeLayout.bindInfo(contributeInfo);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows both sides' power, with each anchor's small image inline when the rank has one, and
     * sets the balance bar. Glide loads images asynchronously, so with an image URL the text
     * changes only when the image arrives.
     */
    public void updatePower(int myPower, int opponentPower) {
        if (anchorRank != null && !TextUtils.isEmpty(anchorRank.getFromSmallImg())) {

            Glide.with(getContext()).load(anchorRank.getFromSmallImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    int wh = DensityUtil.dp2px(12f);
                    drawable.setBounds(new Rect(0, 0, wh, wh));
                    // Builds the label, a placeholder character covered by a 12 dp image span,
                    // then the power; power 300 gives '我方 [image] 300'.
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder("我方 ");
                    int offset = stringBuilder.length();
                    stringBuilder.append("*");
                    Object imageSpan = new GiftImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    stringBuilder.setSpan(imageSpan, offset, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(" " + myPower);
                    leftGainText.setText(stringBuilder);
                }
            });

        } else {
            leftGainText.setText(String.format("我方 %d", myPower));
        }

        if (anchorRank != null && !TextUtils.isEmpty(anchorRank.getToSmallImg())) {

            Glide.with(getContext()).load(anchorRank.getToSmallImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    int wh = DensityUtil.dp2px(12f);
                    drawable.setBounds(new Rect(0, 0, wh, wh));
                    // Mirror of the left text for the right side: power first, then the image,
                    // then the label.
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(opponentPower + " ");
                    int offset = stringBuilder.length();
                    stringBuilder.append("*");
                    Object imageSpan = new GiftImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    stringBuilder.setSpan(imageSpan, offset, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(" 对方");
                    rightGainText.setText(stringBuilder);
                }
            });
        } else {
            rightGainText.setText(String.format("%d 对方", opponentPower));
        }
        int progress;
        // Holds the sum of both powers as a long, so adding two large ints cannot overflow.
        long powerDiff = (long) myPower + opponentPower;
        // A sum of zero or less puts the bar at 500, the even point. Otherwise, for example, 300
        // against 100 gives 1000 * 300 / 400 = 750; non-negative powers always give 0 to 1000.
        if (powerDiff <= 0) {
            progress = 500;
        } else {
            progress = (int) (1000L * myPower / powerDiff);
        }
        reservoirBar.setProgress(progress);
        // Only positive powers are written back, so a zero update keeps the side's last stored
        // power.
        if (myUser != null && myPower > 0) {
            myUser.setPower(myPower);
        }
        if (opponentUser != null && opponentPower > 0) {
            opponentUser.setPower(opponentPower);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach passes this view to the dispatcher's postIfAbsent, and detach passes it to
        // postUpdate.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach releases and removes the prop panel, then stops all animations and posted tasks,
        // so none of them act on a view that is off screen.
        if (null != propInfoLayout) {
            propInfoLayout.release();
            propInfoLayout.removeAllViews();
            removeView(propInfoLayout);
        }
        stopAnimations();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ignores visibility changes of ancestors; only this view itself turning invisible or gone
        // stops the animations.
        if (changedView != this) {
            return;
        }
        if (visibility != View.VISIBLE) {
            stopAnimations();
        }
    }

    /**
     * 做关注操作
     */
    public final void focusAnchor() {
        // The statistic is reported on every tap, before the early returns. Without opponent data
        // nothing is sent, and without a logged-in user id the login dialog opens instead.
        LiveStatisticManager.getInstance().reportCount(111018, 111);
        if (roomInfo == null || opponentUser == null) {
            return;
        }
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            LoginActivityDialog.startLoginActivity(getContext());
            return;
        }
        // Disabling the image blocks repeated follow requests while one is in flight; a successful
        // reply hides it and shows a toast.
        rightFocusImage.setEnabled(false);
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put("userId", opponentUser.getUid());
        requestParams.put("source", String.valueOf(1));
        QianfanApi.addFocusMap(requestParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                rightFocusImage.setVisibility(GONE);
                ToastUtils.showToastRes(R.string.hint_focus_success);
            }
        });
    }

    public final void enterPkRoom() {
        // Reports the tap, then asks for confirmation before leaving for the opponent's room.
        LiveStatisticManager.getInstance().reportCount(111017, 111);
        if (roomInfo == null || opponentUser == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "进入 " + opponentUser.getName() + " 的房间", R.string.cancel, R.string.confirm);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // The current room id and anchor name are read before the launch, so the event
                // carries the room being left. rightAnchorText posts it 600 ms later.
                String roomId = getBaseDataService().getRoomId2();
                String name = getBaseDataService().getAnchorName();
                RoomLauncher.launchDefault(opponentUser.getRoomId(), getContext());
                rightAnchorText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveShowBottomBroadcastLayout.EnterRoomParams params = new LiveShowBottomBroadcastLayout.EnterRoomParams(name, roomId, "");
                        Dispatcher.getInstance(EventBus.getDefault()).postCached(params);
                    }
                }, 600);
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 初始化动画
     */
    public final void prepareAnimations() {
        // Offsets are computed once while offsetX is not positive. For example, a 1080-pixel
        // screen and a 142-pixel px_142 give offsetX 270 - 142 = 128, and offsetY equals px_58; a
        // non-positive result is recomputed on each call.
        if (offsetX <= 0) {
            int height = getResources().getDimensionPixelSize(R.dimen.px_58);
            int width = getResources().getDimensionPixelSize(R.dimen.px_142);
            int screenWidth = DeviceInfo.getInstance().getScreenWidth();
            offsetX = screenWidth / 4 - width;
            offsetY = height;
        }
        // The left badge starts offsetX to the right and offsetY above and slides home while
        // shrinking from double size; the right badge mirrors it with -offsetX. Both sets share
        // one interpolator and run 2500 ms.
        if (leftAnimation == null) {
            leftAnimation = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(offsetX, 0, -offsetY, 0);
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            leftAnimation.addAnimation(translateAnimation);
            leftAnimation.addAnimation(scaleAnimation);
            leftAnimation.setDuration(2500);
        } else {
            // Existing sets are cancelled, not rebuilt, so they keep the offsets from their first
            // build.
            leftAnimation.cancel();
        }
        if (rightAnimation == null) {
            rightAnimation = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(-offsetX, 0, -offsetY, 0);
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rightAnimation.addAnimation(translateAnimation);
            rightAnimation.addAnimation(scaleAnimation);
            rightAnimation.setDuration(2500);
        } else {
            rightAnimation.cancel();
        }
    }

    /**
     * 开始pk
     * status 0:未pk(正常直播)1:pk中 2:惩罚中
     */
    public void loadPkInfo() {
        // status 0:未pk 1:pk中 2:惩罚中
        QianfanApi.fetchPkRoomInfo(getBaseDataService().getRoomId2(), new ResponseCallback<PKRoomInfo>() {

            // On success it records the snapshot, works out the sides and publishes the status to
            // RoomInfoManager. For status 1 or 2 it sets up the overlay; any other status hides
            // it.
            @Override
            public void onSuccess(@NonNull PKRoomInfo pkRoomInfo) {
                LogHelper.log("xx", "pk status is " + pkRoomInfo.getStatus());
                // The start animation plays only when AppPrefs reports a change for this hId.
                if (AppPrefs.isPkActionTimeChanged(pkRoomInfo.getHId())) {
                    playActionSvga();
                }
                roomInfo = pkRoomInfo;
                // isCaller is true when the current room is the caller's room; then myUser is the
                // caller and opponentUser the callee, otherwise the reverse.
                isCaller = TextUtils.equals(getBaseDataService().getRoomId2(), pkRoomInfo.getCaller().getRoomId());
                myUser = isCaller ? roomInfo.getCaller() : roomInfo.getCallee();
                opponentUser = isCaller ? roomInfo.getCallee() : roomInfo.getCaller();

                getBaseDataService().setPkStatus(pkRoomInfo.getStatus());
                if (pkRoomInfo.getStatus() == 1 || pkRoomInfo.getStatus() == 2) {
                    getBaseDataService().setIfPK(1);

                    //单独请求 主播进度条等数据
                    QianfanApi.fetchPkAnchorRank(myUser.getUid(), opponentUser.getUid(), new ResponseCallback<PKAnchorRank>() {
                        @Override
                        public void onSuccess(@NonNull PKAnchorRank p) {
                            // The rank arrives later, so updatePower runs again with the stored
                            // powers once the small images are known.
                            anchorRank = p;
                            updatePower(myUser.getPower(), opponentUser.getPower());
                        }
                    });
                    // 没直播 不展示
                    if (!getBaseDataService().isLiving()) {
                        // The rank request was already sent, so anchorRank is still filled when
                        // the room is not live, but the overlay is not made visible.
                        return;
                    }
                    setVisibility(VISIBLE);
                    setupPkInfo();

                    // pk 重连
                    if (pkRoomInfo.getStatus() == 1 && !LinkVideoManager.getInstance().isPk()
                            && getBaseDataService().isInitializedFlag()) {
                        // Reconnects only during an active PK (status 1) that the link manager
                        // does not already treat as PK, once the room is initialized. The shared
                        // link data is pointed at the caller's room, with this room as self.
                        final LinkVideoData data = LinkVideoManager.getInstance().getLinkData();
                        data.mJoinRoomId = pkRoomInfo.getCaller().getRoomId();
                        //自己的RoomId
                        data.mSelfRoomId = getBaseDataService().getRoomId2();
                        data.hId = pkRoomInfo.getHId();
                        data.type = 1;
                        LogHelper.log("xx", "need to pk reconnect");
                        // The reconnect request is queued through TaskScheduler with the arguments
                        // 80 and 500.
                        TaskScheduler.getInstance().schedule(80, new Runnable() {
                            @Override
                            public void run() {
                                LinkVideoApi.reconnectPk(new ResponseCallback<GetPkReConnect>() {
                                    @Override
                                    public void onSuccess(@NonNull GetPkReConnect value) throws Exception {
                                        // A non-empty token from the reply replaces the session
                                        // token; then the manager is reset and the link restarted
                                        // muted with a fresh handler.
                                        if (null != value.tencentToken && !value.tencentToken.equals("")) {
                                            LinkVideoSession.tencentToken = value.tencentToken;
                                        }
                                        data.mHandler = new LinkStatusHandler();
                                        LinkVideoManager.getInstance().reset();
                                        LinkVideoManager.getInstance().startLink(data);
                                        LinkVideoManager.getInstance().setMuted(true);
                                    }

                                    @Override
                                    public void onError(int status, @NonNull String msg) throws Exception {
                                        ToastUtils.showToastDefault(msg);
                                    }

                                    @Override
                                    public void onFail(@NonNull Throwable throwable) {
                                        super.onFail(throwable);
                                        ToastUtils.showToastDefault("net Error" + throwable);
                                    }
                                });
                            }
                        }, 500);
                    }
                } else {
                    // Any other status clears the PK flag and hides the overlay, and an error
                    // reply does the same.
                    getBaseDataService().setIfPK(0);
                    setVisibility(GONE);
                }
            }

            @Override
            public void onError(int status, @NonNull String msg) {
                getBaseDataService().setIfPK(0);
                setVisibility(GONE);
            }

            @Override
            public void onResponse(@NonNull Response<PKRoomInfo> response) {
                Logger.log("xx pk", String.format("init pk info rs -> %s", response.getMessage()));
            }
        });
    }

    /**
     * Posted by showResult to open the contribution result dialog for both sides once the result
     * animation is done.
     */
    public class ContributeTask implements Runnable {
        @Override
        public void run() {
            if (contributeLayout != null) {
                contributeLayout.showResultDialog(myUser, opponentUser);
            }
        }
    }

    /**
     * Holds the text shown when showProgramme's delayed swap fires.
     */
    public class ResultTextTask implements Runnable {
        public String text;

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            setResultText(text);
        }
    }

    /**
     * 添加PK数据的入口
     */
    public final void setupPkInfo() {

        // Replaces the prop panel: the old one is released, a new one is bound to roomInfo, and
        // user props load 500 ms later. It needs roomInfo, myUser and opponentUser as set by
        // loadPkInfo.
        LogHelper.log("xx pk", "mPKPropLayout 1");

        if (propInfoLayout != null) {
            propInfoLayout.release();
            LogHelper.log("xx pk", "mPKPropLayout 2");
        }
        propInfoLayout = new PropPKInfoLayout(getContext(), this);
        propInfoLayout.setPkRoomInfo(roomInfo);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserProps();
            }
        }, 500);

        int punishShow = roomInfo.getShowPunish();
        // The timer takes its punishment arrangement only when the status is 2 and getShowPunish
        // returns 0.
        boolean hasPunish = punishShow == 0 && roomInfo.getStatus() == 2;
        updateTimeLayout(hasPunish);

        updatePower(myUser.getPower(), opponentUser.getPower());
        // Status 1 restores a running PK with getLs seconds left; status 2 restores the punishment
        // phase with getEs seconds left.
        if (roomInfo.getStatus() == 1) {
            setStatus(1);
            startCountDown(roomInfo.getLs());
        } else if (roomInfo.getStatus() == 2) {
            startCountDown(roomInfo.getEs());

            // In punishment the new prop panel is torn down at once, as showStatus does for
            // non-fire statuses.
            if (null != propInfoLayout) {
                propInfoLayout.release();
                propInfoLayout.removeAllViews();
                propInfoLayout.setVisibility(View.GONE);
                removeView(propInfoLayout);
            }


            // Unequal power with punishment text shows that text and the winner without animation;
            // equal power or no punishment text shows a draw. For example, 500 against 300 gives
            // showResult(1, false).
            if (myUser.getPower() != opponentUser.getPower() && !TextUtils.isEmpty(roomInfo.getPunish())) {
                //惩罚状态
                showStatus(2, roomInfo.getPunish());
                if (myUser.getPower() > opponentUser.getPower()) {
                    showResult(1, false);
                } else {
                    showResult(2, false);
                }
            } else {
                setStatus(5);//平
                showResult(0, false);
            }
            if (null != contributeLayout) {
                contributeLayout.showResultIcon();
            }
        }

        // The opponent name and follow button appear only while the room is not yet initialized;
        // the follow button stays hidden when getFocus returns 1.
        if (!getBaseDataService().isInitializedFlag() && opponentUser != null) {
            rightFocusImage.setVisibility(opponentUser.getFocus() == 1 ? GONE : VISIBLE);
            rightAnchorText.setText(opponentUser.getName());
            rightAnchorText.setVisibility(VISIBLE);
        }
        // Contributors load only when the room info carries a PK room id.
        if (contributeLayout != null && !TextUtils.isEmpty(roomInfo.getPkRoomId())) {
            contributeLayout.loadContributeInfo(isCaller, roomInfo.getPkRoomId());
        }

    }

    @Override
    public void onClick(View view) {
        // A tap on a gain text opens the rank dialog for that side; a tap on the name enters the
        // opponent's room, and a tap on the follow image follows the opponent.
        switch (view.getId()) {
            case R.id.tv_pk_left_gain:
                openRankDialog(true);
                break;
            case R.id.tv_pk_right_gain:
                openRankDialog(false);
                break;
            case R.id.tv_pk_right_anchor:
                enterPkRoom();
                break;
            case R.id.iv_pk_right_focus:
                focusAnchor();
                break;
        }
    }


    @Subscribe
    public void onReceivePKProp(PropManager.PropData pkPropStatusEvent) {
        LogHelper.log("xxxx", "pkPropStatusEvent.type = " + pkPropStatusEvent.type);
        // Every prop event first refreshes the user's props, whatever its type.
        loadUserProps();
        switch (pkPropStatusEvent.type) {
            case "pk_fog":
                fog = pkPropStatusEvent.fog;
                // The prop layout gets a fog event only when this user cast it or when msgType is
                // 202. It is skipped when propInfoLayout does not exist.
                if (propInfoLayout != null && (UserPrefs.getUserId().equals(fog.getUid())||fog.getMsgType() == 202)) {
                    propInfoLayout.setPropData(pkPropStatusEvent.type, fog.getMsgType(), 17, fog);
                }
                LogHelper.log("xx", "PK_FOG = LocalInfoUtil.getUserid = " + UserPrefs.getUserId());
                LogHelper.log("xx", "PK_FOG = " + fog.toString());
                // The fog image is hidden for msgType 202, and for msgType 201 when this user is
                // the anchor or the caster; every other case shows it.
                if (fog.getMsgType() == 202) {
                    fogImage.setVisibility(View.GONE);
                } else if(fog.getMsgType() == 201 && (UserPrefs.getUserId().equals(fog.getAnchorId()) || UserPrefs.getUserId().equals(fog.getUid()))){
                    fogImage.setVisibility(View.GONE);
                }else {
                    fogImage.setVisibility(View.VISIBLE);
                }
                break;
            case "pk_bomb":
                // Bomb events always reach an existing panel, with code 20 and their message type.
                bomb = pkPropStatusEvent.bomb;
                if (propInfoLayout != null) {
                    propInfoLayout.setPropData(pkPropStatusEvent.type, bomb.getMsgType(), 20, bomb);
                }
                break;
            case "pk_blood":
                blood = pkPropStatusEvent.blood;
                LogHelper.log("xx pk", "pkPropStatusEvent.type 1" + blood.toString());
                // An active blood event (status 1) of msgType 301 from another user is dropped
                // before it reaches the panel.
                if (blood.getStatus() == 1) {
                    LogHelper.log("xx pk", "pkPropStatusEvent.type 2" + blood.toString());
                    if (blood.getUid() != null && !blood.getUid().equals(UserPrefs.getUserId()) && blood.getMsgType() == 301) {
                        LogHelper.log("xx pk", "pkPropStatusEvent.type 3" + blood.toString());
                        break;
                    }
                }
                LogHelper.log("xx pk", "pkPropStatusEvent.type 4" + blood.toString());
                if (propInfoLayout == null) {
                    break;
                }
                // Type 1 passes code 18 and type 2 passes code 19; any other type with status 0
                // passes code 1819, and other combinations are not forwarded.
                if (blood.getType() == 1) {
                    propInfoLayout.setPropData(pkPropStatusEvent.type, blood.getMsgType(), 18, blood);
                } else if (blood.getType() == 2) {
                    propInfoLayout.setPropData(pkPropStatusEvent.type, blood.getMsgType(), 19, blood);
                } else if (blood.getStatus() == 0) {
                    propInfoLayout.setPropData(pkPropStatusEvent.type, blood.getMsgType(), 1819, blood);
                }
                break;
            case "pk_prop":
                prop = pkPropStatusEvent.propInfo;
                if (propInfoLayout != null) {
                    // Prop events pass the prop's type where the other events pass a message type.
                    propInfoLayout.setPropData(pkPropStatusEvent.type, prop.getPropType(), 21, prop);
                }
                break;
        }


    }

    /**
     * 获取用户pk道具
     */
    public final void loadUserProps() {
        // Fetches props for the logged-in user id. On success the list replaces propList and is
        // pushed to the current panel if one exists; errors are only logged.
        QianfanApi.fetchRoomProp(UserPrefs.getUserId(), new ResponseCallback<UserPropInfo>() {
            @Override
            public void onSuccess(@NonNull UserPropInfo pkRoomInfo) throws Exception {
                super.onSuccess(pkRoomInfo);
                LogHelper.log("xx pk", "onSuccess UserPropInfo");
                propList = pkRoomInfo.getPk();
                if (propInfoLayout != null) {
                    propInfoLayout.setPropInfoData(propList);
                }
            }

            @Override
            public void onError(int status, @NonNull String msg) throws Exception {
                super.onError(status, msg);
                LogHelper.log("xx pk", msg);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                LogHelper.log("xx pk", "UserPropInfo onErrorOrFail ");

            }

            @Override
            public void onResponse(@NonNull Response<UserPropInfo> response) throws Exception {
                super.onResponse(response);
                LogHelper.log("xx pk", response.getMessage());

            }
        });
    }
}
