/*
 * Runs a random PK matching panel as a small state machine held in the int field state. Tapping
 * the button from idle shows the matching UI and starts a repeating task that asks the server for
 * an opponent on each tick, up to ten times. A successful reply sends a link request through the
 * LinkVideoManager singleton and moves to STATE_LINKED. Running out of tries, or a link failure or
 * timeout reported through the registered LinkStateCallback, ends in STATE_MATCH_FAILED, and the
 * next tap resets the view to idle. A checkbox separately mirrors and updates the server-side
 * acceptRandApply setting.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyPKRandomPsData;
import com.sohu.qianfan.live.module.linkvideo.data.RandomPkInfo;

import app.linkvideo2.LinkVideoApi;
import app.linkvideo2.TaskScheduler;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.widget.LogHelper;
import app.live.control.LiveStatisticManager;
import linkvideo.LinkVideoManager;
import linkvideo2.LinkStateCallback;

public class LinkVideoRandomPKLayout extends FrameLayout {

    /**
     * Values of state. Code in this class never assigns STATE_LINK_TIMEOUT, and a tap in that
     * state falls to the switch default and does nothing.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_MATCHING = 1;
    public static final int STATE_MATCH_FAILED = 2;
    public static final int STATE_LINKED = 3;
    public static final int STATE_LINK_TIMEOUT = 4;
    public static final int STATE_CANCELED = 5;


    /**
     * The click handler, the matching task and the link callbacks all read this to decide whether
     * to act, and each writes it after changing the UI.
     */
    public int state = STATE_IDLE;
    //匹配过程中匹配时间
    public int elapsedSeconds;

    public CheckBox randomPkCheckBox;
    public Button randomPkButton;
    public TextView matchingText;
    public TextView matchingHintText;

    public ImageView matchingImage;
    /**
     * startAnimation replaces this with a new set on every call, so the image only runs the latest
     * one.
     */
    public AnimationSet animationSet;
    /**
     * Last known server value of acceptRandApply, where 1 maps to checked and anything else to
     * unchecked. It is compared against the checkbox so that only user-driven changes are
     * reported.
     */
    public int acceptState;
    public Context context;

    public LinkVideoRandomPKLayout(Context context) {
        this(context, null);
    }

    public LinkVideoRandomPKLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Builds the views and registers this instance's link callback with the LinkVideoManager
     * singleton during construction.
     */
    public LinkVideoRandomPKLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        registerListener();
    }


    /**
     * resetView must run after the findViewById calls because it touches every widget. The PK
     * setting is fetched asynchronously, while the checkbox and button listeners are wired at
     * once.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_link_video_random_pk, this);
        randomPkCheckBox = (CheckBox) findViewById(R.id.cb_link_refuse_random_pk);
        randomPkButton = (Button) findViewById(R.id.bt_link_random_pk);
        matchingText = (TextView) findViewById(R.id.tv_pk_matching);
        matchingHintText = (TextView) findViewById(R.id.tv_pk_matching_clickToStop);
        matchingImage = (ImageView) findViewById(R.id.iv_link_random_pk_matching);
        resetView();

        // The reply arrives after the checkbox listener below is installed, so setChecked fires
        // that listener. acceptState is updated first, so the listener sees no difference and does
        // not send the same value back.
        LinkVideoApi.getPkInfo(new ResponseCallback<RandomPkInfo>() {
            @Override
            public void onSuccess(@NonNull RandomPkInfo randomPkInfo) throws Exception {
                acceptState = randomPkInfo.acceptRandApply;
                if (acceptState == 1) {
                    randomPkCheckBox.setChecked(true);
                } else {
                    randomPkCheckBox.setChecked(false);
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String errMsg) throws Exception {
                ToastUtils.showToastDefault(errMsg);
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastDefault("net Error" + throwable);
            }
        });

        randomPkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports only a real change. Checking while acceptState is 0 stores 1 and sends
                // it, and unchecking while it is 1 stores 0 and sends it. A value that already
                // matches the box, or any value other than 0 or 1, sends nothing.
                boolean needReport = false;
                if (isChecked) {
                    if (acceptState == 0) {
                        acceptState = 1;
                        needReport = true;
                    }
                } else {
                    if (1 == acceptState) {
                        acceptState = 0;
                        needReport = true;
                    }
                }

                if (needReport) {
                    // acceptState is already updated before this reply and is not rolled back on
                    // error or failure.
                    LinkVideoApi.setPkAnchorSetting(acceptState, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(@NonNull String s) throws Exception {

                        }

                        @Override
                        public void onError(int errorCode, @NonNull String errMsg) throws Exception {
                            ToastUtils.showToastDefault(errMsg);
                        }

                        @Override
                        public void onFail(@NonNull Throwable throwable) {
                            super.onFail(throwable);
                            ToastUtils.showToastDefault("net Error" + throwable);
                        }
                    });
                }
            }
        });

        randomPkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tap dispatch by state: idle starts matching; matching stops the repeating task;
                // linked resets and cancels the pending invitation; canceled or failed reset to
                // idle. The timeout state and any other value are ignored.
                switch (state) {
                    case STATE_IDLE:
                        showMatching();
                        startMatching();
                        // The success callback of each request checks for STATE_MATCHING, so
                        // replies are acted on only while this value holds.
                        state = STATE_MATCHING;
                        break;
                    case STATE_MATCHING:
                        resetView();
                        // Stopping the task ends further requests. A reply already in flight is
                        // dropped by its state check because state becomes idle.
                        cancelTimer();
                        state = STATE_IDLE;
                        break;
                    case STATE_LINKED:
                        resetView();
                        state = STATE_IDLE;
                        LinkVideoManager.getInstance().cancelInvitation();
                        break;
                    case STATE_CANCELED:
                    case STATE_MATCH_FAILED:
                        resetView();
                        state = STATE_IDLE;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示匹配失败的UI
     */
    public final void showMatchFailed() {
        // Like the other show methods, sets the button to the green background with no text, shows
        // the image and restarts its animation. Only the strings and the top margin differ.
        matchingText.setText(getResources().getString(R.string.link_pk_matchFail));
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) matchingText.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.px_76);
        matchingHintText.setText(getResources().getString(R.string.link_pk_re_match));
        randomPkButton.setText("");
        randomPkButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_gradiet_57ebc8_1dcda4));
        matchingImage.setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * 显示匹配成功的UI
     */
    public final void showMatchSuccess() {
        matchingText.setText(getResources().getString(R.string.link_pk_matchSuccess));
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) matchingText.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.px_76);
        matchingHintText.setText(getResources().getString(R.string.link_pk_matching_linking));
        randomPkButton.setText("");
        randomPkButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_gradiet_57ebc8_1dcda4));
        matchingImage.setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * 重置
     */
    public final void resetView() {
        // Undoes the show methods: clears both labels, restores the start text and yellow
        // background, and stops the animation before hiding the image.
        matchingText.setText("");
        matchingHintText.setText("");
        randomPkButton.setText(getResources().getString(R.string.link_start_random_pk));
        randomPkButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_gradiet_f9ff00_fabb02));
        stopAnimation();
        matchingImage.setVisibility(View.GONE);
    }

    /**
     * 显示匹配等待的UI
     */
    public final void showMatchWaiting() {
        matchingText.setText(getResources().getString(R.string.link_pk_match_wait));
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) matchingText.getLayoutParams();
        // Only the waiting view uses the smaller px_59 top margin. The other status views use
        // px_76, written into the existing layout params object.
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.px_59);
        matchingHintText.setText(getResources().getString(R.string.link_pk_matching_click_toStop));
        randomPkButton.setText("");
        randomPkButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_gradiet_57ebc8_1dcda4));
        matchingImage.setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * 显示重新匹配的UI
     */
    public final void showReMatch() {
        matchingText.setText(getResources().getString(R.string.link_pk_re_match));
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) matchingText.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.px_76);
        matchingHintText.setText(getResources().getString(R.string.link_pk_to_re_match));
        randomPkButton.setText("");
        randomPkButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_gradiet_57ebc8_1dcda4));
        matchingImage.setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * 开始匹配
     */
    public final void startMatching() {
        // Trace: the first tick sends 1 and raises it to 2; the tenth tick sends 10 and raises it
        // to 11, which exceeds 10. So at most ten requests go out before the failed UI.
        elapsedSeconds = 1;
        // 64 is the task id, and cancelTimer stops the task through the same id.
        TaskScheduler.getInstance().scheduleRepeating(64, new Runnable() {
            @Override
            public void run() {
                LinkVideoApi.applyRandomPk(elapsedSeconds, new ResponseCallback<ApplyPKRandomPsData>() {
                    @Override
                    public void onSuccess(@NonNull ApplyPKRandomPsData applyPKRandomPsData) throws Exception {
                        // Drops replies that arrive after the user canceled, after the tries ran
                        // out, or after another reply already moved state to STATE_LINKED, so only
                        // one link request is made.
                        if (state != STATE_MATCHING) {
                            return;
                        }
                        //随机pk-发起连麦 上报
                        LiveStatisticManager.getInstance().reportEvent("room|miclink");
                        //请求连麦
                        LinkVideoManager.getInstance().applyPk(applyPKRandomPsData.anchorRoomId,
                                10, 1, null);
                        // Stops further polling before switching to the waiting UI and
                        // STATE_LINKED.
                        cancelTimer();
                        showMatchWaiting();
                        state = STATE_LINKED;
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errMsg) throws Exception {
                        // An error or failure only shows a toast. The task keeps running, and the
                        // next tick retries with the next count.
                        ToastUtils.showToastDefault(errMsg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        ToastUtils.showToastDefault("net Error" + throwable);
                    }
                });
                // Incremented as soon as the request is sent, without waiting for its reply, so
                // the limit counts requests, not answers.
                elapsedSeconds++;
                if (elapsedSeconds > 10) {
                    cancelTimer();
                    // Replies to earlier requests may still arrive after this point, and the state
                    // check in onSuccess ignores them.
                    showMatchFailed();
                    state = STATE_MATCH_FAILED;
                }
            }
        }, 1000, 1000);

    }

    /**
     * 开始图片渐变动画
     */
    public final void startAnimation() {
        // Two animations loop together, restarting every 1500 ms without end. Alpha goes from 1.0
        // to 0.1, and scale goes from 0.8 to 1.2 about the image's center (pivots 0.5 relative to
        // itself). Passing true makes both share the set's interpolator.
        animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        matchingImage.startAnimation(animationSet);
    }

    /**
     * 显示匹配中的UI
     */
    public final void showMatching() {
        // First status view after a tap from idle. It uses the same click-to-stop hint string as
        // the waiting view.
        matchingText.setText(getResources().getString(R.string.link_pk_matching));
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) matchingText.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.px_76);
        matchingHintText.setText(getResources().getString(R.string.link_pk_matching_click_toStop));
        randomPkButton.setText("");
        randomPkButton.setBackground(getResources().getDrawable(R.drawable.shape_circle_gradiet_57ebc8_1dcda4));
        matchingImage.setVisibility(View.VISIBLE);
        startAnimation();
    }

    /**
     * Stops the repeating matching task that startMatching scheduled under id 64.
     */
    public final void cancelTimer() {
        TaskScheduler.getInstance().cancelTask(64);
    }

    public final void stopAnimation() {
        // clearAnimation ends the endless set started by startAnimation.
        matchingImage.clearAnimation();
    }

    public final void registerListener() {
        // Both callbacks act only in STATE_LINKED, that is, after a match reply sent a link
        // request; other states ignore link events. Failure shows the re-match view and timeout
        // shows the failed view. Both end in STATE_MATCH_FAILED, so the next tap resets to idle.
        LinkVideoManager.getInstance().setStateCallback(new LinkStateCallback() {
            @Override
            public void onLinkFailed() {
                if (state == STATE_LINKED) {
                    LogHelper.log("random pk succcess but link failed");
                    showReMatch();
                    state = STATE_MATCH_FAILED;
                }
            }

            @Override
            public void onLinkTimeout() {
                if (state == STATE_LINKED) {
                    LogHelper.log("random pk succcess but link timeout");
                    showMatchFailed();
                    state = STATE_MATCH_FAILED;
                }
            }
        });
    }
}
