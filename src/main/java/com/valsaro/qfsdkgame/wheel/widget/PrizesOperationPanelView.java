/*
 * Runs the wheel game's operation panel. It holds three fixed text buttons plus one of two lazily
 * inflated anchor layouts, and drives a once-per-second tick loop that counts down to a draw.
 * setOpenPrizeState, startLotterying or a ring tap cancels any pending tick and starts a fresh
 * chain through PanelHandler. Each tick lands in handleTick, which picks a tick method from
 * isActive and openPrizeType. Each tick method reschedules itself until it reports
 * onCountDownFinished to the listener. The counters remainingSeconds and progress and the flags
 * isLotterying and isWaitingResult are shared across these calls, and the two flags are only set
 * back to false by reset().
 */
package com.valsaro.qfsdkgame.wheel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

import com.valsaro.qfsdkgame.wheel.listener.WheelListeners;
import res.R;

@NBSInstrumented
public class PrizesOperationPanelView extends RelativeLayout implements View.OnClickListener {

    private final static String LOG_TAG = PrizesOperationPanelView.class.getSimpleName();

    /**
     * Values of openPrizeType. On the anchor side, default selects a per-second text countdown and
     * countdown selects the progress-ring flow. On the other side they only choose which tip text
     * is shown.
     */
    private final static int STATE_ANCHOR_DEFAULT = 0;
    private final static int STATE_ANCHOR_COUNTDOWN = 1;

    private static final int STATUS_IDLE = 2;
    private static final int STATUS_RUNNING = 3;

    /**
     * Ring taps are refused while progress is at or below this value.
     */
    private static final int MIN_TAP_SECONDS = 12;

    //倒计时圆环可设置最大值
    private static final int PROGRESS_MAX = 61;
    /**
     * The only message code the panel sends to PanelHandler; the tick methods ignore any other
     * code.
     */
    private static final int MSG_TICK = 3;
    private TextView luckText;
    private TextView recordText;
    private TextView ruleText;

    private View.OnClickListener clickListener;


    private RelativeLayout defaultLayout;
    private RelativeLayout countdownLayout;

    //主播默认情况可设置布局的提示文字
    private TextView defaultTipText;//转盘没转到你开奖中-可设置休息时间的主播
    private TextView defaultOpenTipText;//转盘没转到你开奖中-开奖的主播
    private RelativeLayout defaultSettingLayout;
    private RelativeLayout countdownSettingLayout;
    private RelativeLayout defaultOpenPrizeLayout;
    private TextView settingText;//休息设置
    private TextView openPrizeText;//开奖

    //倒计时圆环
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    //非倒计时状态提示
    private View tipLayout;

    private PanelHandler handler = new PanelHandler(this);

    /**
     * Seconds left in the text countdown. Each tick decrements before displaying, so callers store
     * one more than the seconds to show: 31 shows "30s" on the first tick.
     */
    private int remainingSeconds = 31;

    private WheelListeners.TimeCountDownListener timeCountDownListener;
    /**
     * Ticks elapsed on the countdown ring. It counts up, and in the waiting phase the seconds
     * given to the listener are PROGRESS_MAX - progress + 2.
     */
    private int progress = 0;
    /**
     * True once the ring has entered its short final countdown; only reset() sets it back to
     * false.
     */
    private boolean isWaitingResult = false;

    /**
     * True during the short draw countdown that follows the text countdown; only reset() sets it
     * back to false.
     */
    private boolean isLotterying = false;

    private int openPrizeType = STATE_ANCHOR_DEFAULT;
    /**
     * Must be set before the first setOpenPrizeState, because ensureDefaultLayout reads it once
     * when it inflates.
     */
    private boolean isActive = false;//是否为主播端

    private Context context;
    private LayoutInflater inflater;
    private Drawable countDownIcon;
    private int textSizeLarge = 0;
    private int textSizeSmall = 0;

    public PrizesOperationPanelView(Context context) {
        this(context, null);
    }

    public PrizesOperationPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrizesOperationPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        // Attaches the fixed part of the panel; the two ViewStubs inside it are inflated later by
        // ensureDefaultLayout and ensureCountdownLayout.
        View view = inflater.inflate(R.layout.qfsdk_wf_customview_prize_operation_panel, this, true);

        ruleText = (TextView) view.findViewById(R.id.tv_lottery_rule);//抽奖规则
        recordText = (TextView) view.findViewById(R.id.tv_lottery_record);//开奖记录
        luckText = (TextView) view.findViewById(R.id.tv_lottery_luck);//幸运用户

        //点击监听
        ruleText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        luckText.setOnClickListener(this);

        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // fixed once here at the icon's minimum size.
        countDownIcon = getResources().getDrawable(R.drawable.qfsdk_wf_icon_count_down);
        countDownIcon.setBounds(0, 0, countDownIcon.getMinimumWidth(), countDownIcon.getMinimumHeight());
        textSizeLarge = (int) getResources().getDimension(R.dimen.qfsdk_base_text_size_28);
        textSizeSmall = (int) getResources().getDimension(R.dimen.qfsdk_base_text_size_18);

    }

    /**
     * Routes each tick. On the non-anchor side both types use tickDefault, with hasPermission true
     * only for the default type. On the anchor side the default type uses tickCountDown and the
     * countdown type uses tickProgress. An openPrizeType other than 0 or 1 drops the tick, which
     * ends the chain.
     */
    private void handleTick(Message msg) {
        int status = msg.what;
        if (!isActive) {
            if (openPrizeType == STATE_ANCHOR_DEFAULT) {
                tickDefault(status, true);
            } else if (STATE_ANCHOR_COUNTDOWN == openPrizeType) {
                tickDefault(status, false);
            }
        } else {
            if (openPrizeType == STATE_ANCHOR_DEFAULT) {
                tickCountDown(status);
            } else if (STATE_ANCHOR_COUNTDOWN == openPrizeType) {
                tickProgress(status);
            }
        }

    }

    /**
     * Text countdown for the anchor's default type. With leftTime 5, remainingSeconds starts at 6
     * and ticks show "5s" to "1s". At 0 it switches to isLotterying with 4 and ticks at once; that
     * tick makes 3, shows the drawing text and reports onCountDown(3). Then 2, 1 and 0 follow a
     * second apart, and 0 reports onCountDownFinished and stops rescheduling.
     */
    private void tickCountDown(int status) {

        switch (status) {
            case MSG_TICK:
                remainingSeconds--;
                if (remainingSeconds >= 1) {
                    if (!isLotterying) {
                        defaultTipText.setText(String.valueOf(remainingSeconds + "s"));
                        defaultTipText.setCompoundDrawables(countDownIcon, null, null, null);
                    }
                }
                if (isLotterying) {
                    if (remainingSeconds == 3) {
                        defaultTipText.setText(R.string.qfsdk_wf_wheel_lotterying);
                        defaultTipText.setCompoundDrawables(null, null, null, null);
                    }
                    if (remainingSeconds >= 0) {
                        if (timeCountDownListener != null) {
                            timeCountDownListener.onCountDown(remainingSeconds);
                        }
                    }
                    // A start of 0 (state 2 or 3) makes the first tick -1, so this branch finishes
                    // at once without any onCountDown call.
                    if (remainingSeconds <= 0) {
                        defaultTipText.setText(R.string.qfsdk_wf_wheel_lotterying);
                        defaultTipText.setCompoundDrawables(null, null, null, null);

                        if (timeCountDownListener != null) {
                            timeCountDownListener.onCountDownFinished();
                        }
                        return;
                    }
                }
                // The tick is sent without delay, so the draw phase starts in the same second the
                // text countdown reaches zero.
                if (!isLotterying && remainingSeconds <= 0) {
                    remainingSeconds = 4;
                    isLotterying = true;
                    handler.sendEmptyMessage(MSG_TICK);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ring flow for the anchor's countdown type. Before waiting, progress climbs one per second
     * and hands over to startProgressCountdown on reaching PROGRESS_MAX. While waiting, starting
     * from 59, the ticks give countdown 3, 2, 1, 0. At 0 it hides the ring, shows the tip layout,
     * empties the bar and reports onCountDownFinished.
     */
    private void tickProgress(int status) {
        switch (status) {
            case MSG_TICK:
                progress++;

                progressBar.setProgress(progress);
                if (isWaitingResult) {//转盘动画或禁止提交setting时，进度动画业务逻辑
                    // Starting from 63 (set by setOpenPrizeState), the first tick gives -1, which
                    // skips onCountDown and finishes immediately.
                    int countdown = PROGRESS_MAX - progress + 2;
                    if (countdown >= 0) {
                        if (timeCountDownListener != null) {
                            timeCountDownListener.onCountDown(countdown);
                        }
                    }

                    if (countdown <= 0) {
                        // Drops any queued tick so the chain ends here.
                        handler.removeCallbacksAndMessages(null);

                        progressLayout.setVisibility(View.INVISIBLE);
                        tipLayout.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);

                        if (timeCountDownListener != null) {
                            timeCountDownListener.onCountDownFinished();
                        }

                        return;
                    }

                } else if (progress == PROGRESS_MAX) {
                    startProgressCountdown();
                    return;
                }
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
                break;
            default:
                break;
        }
    }

    /**
     * Text countdown for the non-anchor side. With hasPermission, the seconds and the drawing text
     * go to defaultTipText; without it, only defaultOpenTipText changes, and only once drawing
     * starts. The draw phase reports the same onCountDown/onCountDownFinished sequence as
     * tickCountDown, but rewrites the text on every tick rather than only at 3.
     */
    private void tickDefault(int status, boolean hasPermission) {
        switch (status) {
            case MSG_TICK:
                remainingSeconds--;
                if (!isLotterying && hasPermission) {
                    if (remainingSeconds >= 1) {
                        defaultTipText.setText(String.valueOf(remainingSeconds + "s"));
                        defaultTipText.setCompoundDrawables(countDownIcon, null, null, null);

                    }
                }
                if (isLotterying) {
                    if (hasPermission) {
                        defaultTipText.setText(R.string.qfsdk_wf_wheel_lotterying);
                        defaultTipText.setCompoundDrawables(null, null, null, null);
                    } else {
                        defaultOpenTipText.setText(R.string.qfsdk_wf_wheel_lotterying);
                        defaultOpenTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                    }

                    if (remainingSeconds >= 0) {
                        if (timeCountDownListener != null) {
                            timeCountDownListener.onCountDown(remainingSeconds);
                        }
                    }
                    if (remainingSeconds <= 0) {
                        if (timeCountDownListener != null) {
                            timeCountDownListener.onCountDownFinished();
                        }
                        return;
                    }
                }
                if (!isLotterying && remainingSeconds <= 0) {
                    remainingSeconds = 4;
                    isLotterying = true;
                    handler.sendEmptyMessage(MSG_TICK);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
                }
                break;
            default:
                break;
        }
    }

    //主播可设置倒计时默认状态设置后重新赋值调用,服务器告诉客户端的状态
    public void setOpenPrizeState(int openPrizeType, int leftTime, int state) {
        // Applies a state reported by the server and restarts the tick chain. State 1 counts down
        // leftTime seconds, and 2 or 3 jump to the draw or waiting phase. State 0 returns before
        // ticking on the anchor default type and on the non-anchor side, and any other value still
        // ticks with the current counters. isLotterying and isWaitingResult are only ever set to
        // true here, so true values from an earlier round remain unless reset() runs first.
        LogUtils.d(LOG_TAG, "WheelFruitsFragment----setOpenPrizeType --type=" + openPrizeType + "--leftTime=" + leftTime + "---status=" + state);
        
        // Cancels the previous chain first, so two chains never tick the same counters.
        handler.removeCallbacksAndMessages(null);

        if (this.openPrizeType != openPrizeType) {
            this.openPrizeType = openPrizeType;
        }

        if (isActive) {//主播端
            if (this.openPrizeType == STATE_ANCHOR_COUNTDOWN) {
                // This has to run before progressLayout, tipLayout and progressBar are used below.
                ensureCountdownLayout();
                //两种状态(1，一定是进页面，还未设置时为空)
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    countdownSettingLayout.setVisibility(View.VISIBLE);
                }
                // The default layout exists only if an earlier call inflated it; its parts are
                // hidden, not removed.
                if (defaultLayout != null) {
                    defaultOpenPrizeLayout.setVisibility(View.GONE);
                    defaultSettingLayout.setVisibility(View.GONE);

                }
                // Maps remaining seconds to a ring position: leftTime 30 gives 30, so reaching
                // PROGRESS_MAX takes 31 ticks.
                progress = (PROGRESS_MAX - 1) - leftTime;

                // With time left, the ring shows and fills. With no time left, or with state 2 or
                // 3, progress 63 plus isWaitingResult makes the first tick finish at once.
                if (state == 1) {//可设置
                    if (leftTime <= 0) {//开奖状态下，休息时间结束-空闲可设置状态
                        progress = PROGRESS_MAX + 2;//progress+1统一了
                        isWaitingResult = true;
                        tipLayout.setVisibility(View.VISIBLE);//显示可设置状态
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.GONE);
                    }


                } else if (state == 2 || state == 3) {//不可设置，根据接口返回的剩余时间进行倒计时

                    progress = PROGRESS_MAX + 2;//progress+1统一了

                    isWaitingResult = true;
                }
            } else if (this.openPrizeType == STATE_ANCHOR_DEFAULT) {

                ensureDefaultLayout();
                //两种状态(1，一定是进页面，还未设置时为空)
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                    countdownSettingLayout.setVisibility(View.GONE);
                }
                defaultSettingLayout.setVisibility(View.VISIBLE);
                defaultOpenTipText.setVisibility(View.GONE);
                if (state == 1) {//可设置
                    // One is added because the first tick decrements before showing; the text is
                    // set now so the value appears before that tick.
                    remainingSeconds = leftTime + 1;
                    defaultOpenPrizeLayout.setVisibility(View.VISIBLE);
                    defaultTipText.setVisibility(View.VISIBLE);
                    defaultTipText.setText(String.valueOf(leftTime + "s"));
                } else if (state == 2 || state == 3) {//不可设置，根据接口返回的剩余时间进行倒计时
                    defaultTipText.setVisibility(View.VISIBLE);
                    isLotterying = true;
                    // Zero plus isLotterying makes the first tick finish at once (see
                    // tickCountDown).
                    remainingSeconds = 0;


                } else if (state == 0) {
                    return;
                }
            }
        } else {//开奖端
            ensureDefaultLayout();
            if (state == 1) {//可设置，根据接口返回的剩余时间进行倒计时
                remainingSeconds = leftTime + 1;
                // With no time left, the non-anchor side goes straight to the draw phase. leftTime
                // 0 gives remainingSeconds 1, so the first tick reports onCountDown(0) and then
                // finishes.
                if (leftTime <= 0) {
                    isLotterying = true;
                }
            } else if (state == 2 || state == 3) {//不可设置，根据接口返回的剩余时间进行倒计时
                isLotterying = true;
                remainingSeconds = 0;
            } else if (state == 0) {
                return;
            }

            // On the non-anchor side the countdown type shows a fixed waiting text instead of
            // seconds, and tickDefault then runs with hasPermission false.
            if (this.openPrizeType == STATE_ANCHOR_COUNTDOWN) {

                defaultTipText.setVisibility(View.GONE);
                defaultOpenTipText.setVisibility(View.VISIBLE);
                defaultOpenTipText.setText(getResources().getString(R.string.qfsdk_wf_wheel_wait_open_lottery));
                defaultOpenTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
            } else if (this.openPrizeType == STATE_ANCHOR_DEFAULT) {
                defaultTipText.setVisibility(View.VISIBLE);
                defaultOpenTipText.setVisibility(View.GONE);
            }
        }
        sendTick();

    }

    private void sendTick() {
        handler.sendEmptyMessage(MSG_TICK);
    }

    /**
     * Restores the counters and flags to their field defaults and cancels ticks without starting a
     * new chain; the next setOpenPrizeState or startLotterying restarts it. openPrizeText is only
     * touched when the countdown layout has been inflated on the anchor side.
     */
    public void reset() {

        remainingSeconds = 31;
        isLotterying = false;

        progress = 0;
        isWaitingResult = false;
        if (isActive && countdownLayout != null) {
            openPrizeText.setText(getResources().getString(R.string.qfsdk_wf_wheel_open_lottery));
        }

        handler.removeCallbacksAndMessages(null);//取消cd

    }

    public void setClickListener(View.OnClickListener logic) {
        this.clickListener = logic;
    }

    /**
     * Inflates the default-type stub once. The null check matters because a ViewStub is removed
     * from its parent on inflate, so a second findViewById for it would return null. settingText
     * is shared with ensureCountdownLayout and holds the button of whichever layout was inflated
     * last.
     */
    private void ensureDefaultLayout() {
        if (defaultLayout == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.view_stub_anchor_setting_default);
            stub.setLayoutResource(R.layout.qfsdk_wf_layout_open_prize_anchor_default);
            defaultLayout = (RelativeLayout) stub.inflate();

            defaultTipText = (TextView) defaultLayout.findViewById(R.id.tv_anchor_open_prize_tip);

            defaultOpenTipText = (TextView) defaultLayout.findViewById(R.id.tv_open_prize_tip);

            defaultSettingLayout = (RelativeLayout) defaultLayout.findViewById(R.id.rl_anchor_setting);
            defaultOpenPrizeLayout = (RelativeLayout) defaultLayout.findViewById(R.id.rl_anchor_open_prize);

            settingText = (TextView) defaultLayout.findViewById(R.id.tv_anchor_setting);

            //设置点击
            settingText.setOnClickListener(this);
            // Non-anchor viewers keep the setting area's space but cannot see it; isActive is read
            // as it stands at first inflation.
            if (!isActive) {
                defaultSettingLayout.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Inflates the countdown-type stub once. tipLayout is looked up on the whole panel rather than
     * inside countdownLayout.
     */
    private void ensureCountdownLayout() {
        if (countdownLayout == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.view_stub_anchor_setting_countdown);
            stub.setLayoutResource(R.layout.qfsdk_wf_layout_open_prize_anchor_countdown);
            countdownLayout = (RelativeLayout) stub.inflate();

            progressLayout = (FrameLayout) countdownLayout.findViewById(R.id.fl_progress);
            tipLayout = findViewById(R.id.rl_anchor_tip);

            countdownSettingLayout = (RelativeLayout) countdownLayout.findViewById(R.id.rl_progress_setting);

            settingText = (TextView) countdownLayout.findViewById(R.id.tv_anchor_setting);
            openPrizeText = (TextView) countdownLayout.findViewById(R.id.tv_anchor_open_prize);
            progressBar = (ProgressBar) countdownLayout.findViewById(R.id.id_count_down_progressBar);


            // Both the ring and the setting button route through onClick, which gates ring taps.
            progressLayout.setOnClickListener(this);
            settingText.setOnClickListener(this);

        }
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public void onClick(View v) {
        // Every exit path must call onClickEventExit to pair with this enter, including the early
        // return below.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int viewId = v.getId();

        if (viewId == R.id.fl_progress) {//倒计时，结束后点击倒计时圆环点击事件
            // A tap that comes too early shows a toast and is not forwarded. A later tap starts
            // the final countdown and is then forwarded like any other button.
            if (progress <= MIN_TAP_SECONDS) {
                Toast.makeText(getContext(), R.string.qfsdk_wf_wheel_open_prize_time_limit, Toast.LENGTH_SHORT).show();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            startProgressCountdown();
        }

        //点击4个按钮开始用户动作请求
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Enters the ring's waiting phase. Progress 59 makes the next tick compute countdown 3, so the
     * listener sees 3, 2, 1, 0 one second apart. The countdown layout must be inflated, because
     * this writes progressLayout, tipLayout and openPrizeText.
     */
    private void startProgressCountdown() {
        progressLayout.setVisibility(View.INVISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);//每次重新开始时移除正在进行的消息体
        progress = PROGRESS_MAX - 2;
        isWaitingResult = true;
        openPrizeText.setText(getResources().getString(R.string.qfsdk_wf_time_count_donw));
        handler.sendEmptyMessage(MSG_TICK);
    }

    /**
     * Jumps to the draw phase of the text countdown. The value 4 yields onCountDown(3) now, then
     * 2, then 1, and the finish at 0 about three seconds later. Only tickCountDown and tickDefault
     * read these fields.
     */
    public void startLotterying() {
        isLotterying = true;
        remainingSeconds = 4;
        handler.removeCallbacksAndMessages(null);//取消默认cd
        sendTick();
    }

    public void setTimeCountDownListener(WheelListeners.TimeCountDownListener timeListener) {
        this.timeCountDownListener = timeListener;
    }


    /**
     * Holds the view weakly, so delayed ticks queued here do not keep a detached view alive; once
     * the view is collected, its messages are dropped. The no-argument Handler constructor binds
     * it to the looper of the thread that constructs the view.
     */
    private static class PanelHandler extends Handler {
        private final WeakReference<PrizesOperationPanelView> viewRef;

        PanelHandler(PrizesOperationPanelView view) {
            this.viewRef = new WeakReference<PrizesOperationPanelView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            PrizesOperationPanelView view = viewRef.get();
            if (view != null) {
                view.handleTick(msg);
            }
        }
    }

}
