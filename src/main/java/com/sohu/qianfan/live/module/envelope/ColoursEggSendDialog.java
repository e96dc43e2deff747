/*
 * Lets the viewer pick and send a coloured egg in the current room. show() starts a coupon request
 * and resets to the cheap egg at its minimum amount. Tapping an egg, or holding the plus or minus
 * button, changes amount, and refreshPrice and showCoupon turn amount into the price and coupon
 * lines. Holding posts a RepeatTask on contentLayout that steps by 1000 every 300 ms and switches
 * egg type when amount crosses 10000. The send button posts amount to the server and maps error
 * codes to a top-up event, the login screen or a toast.
 */
package com.sohu.qianfan.live.module.envelope;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;


import app.live.control.LiveStatisticManager;

import app.live2.RoomInfoManager;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import org.json.JSONObject;

import app.util.ToastUtils;

/**
 * des:发彩蛋
 */
public class ColoursEggSendDialog extends BaseAutoCloseDialog implements View.OnClickListener, View.OnTouchListener {

    public final String explainUrl = "https://help.example/feh5/help/special/redHotExplain/index.html";
    /**
     * A gold egg starts at 10000 and a cheap egg at 1000, which is also the size of each repeated
     * step; 100000000 is the cap.
     */
    public final int goldMin = 10000;
    public final int cheapMin = 1000;
    public final int maxAmount = 100000000;
    /**
     * Milliseconds between repeated steps while a button is held.
     */
    public final int repeatDelay = 300;
    public Context context;

    public Runnable increaseTask;
    public Runnable decreaseTask;

    public View cheapEggView;

    public View goldEggView;

    public TextView loanerText;

    public TextView priceText;

    public View contentLayout;

    /**
     * True while the gold egg is selected; it decides which bound changeAmount applies.
     */
    public boolean goldSelected;

    /**
     * amount is the coin count to send; coupon is the last value given to showCoupon, reused by
     * refreshPrice.
     */
    public int amount, coupon;

    public ColoursEggSendDialog(Context context) {
        super(context, R.style.QFBaseDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_colours_egg_send);
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
            mLayoutParams.dimAmount = 0.6f;
            getWindow().setAttributes(mLayoutParams);
        }

        initViews();
    }

    public final void initViews() {
        contentLayout = findViewById(R.id.rl_ce_content);
        loanerText = findViewById(R.id.tv_ce_loaner);
        priceText = findViewById(R.id.tv_ce_price);
        cheapEggView = findViewById(R.id.iv_ce_egg_cheap);
        goldEggView = findViewById(R.id.iv_ce_egg_gold);
        cheapEggView.setOnClickListener(this);
        goldEggView.setOnClickListener(this);

        findViewById(R.id.iv_ce_description).setOnClickListener(this);
        findViewById(R.id.btn_ce_send).setOnClickListener(this);
        findViewById(R.id.v_ce_close).setOnClickListener(this);

        // Touch listeners rather than click listeners, so that holding a button keeps stepping.
        findViewById(R.id.iv_ce_decrease).setOnTouchListener(this);
        findViewById(R.id.iv_ce_increase).setOnTouchListener(this);
    }

    /**
     * An error or a failure shows a coupon of 0, which hides the loaner line; a reply without a
     * coupon key also yields 0.
     */
    public final void loadCoupon() {
        QianfanApi.fetchRedCoupon(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                JSONObject jo = new JSONObject(s);
                int coupon = jo.optInt("coupon", 0);
                showCoupon(coupon);
                Logger.d("ssd", "success MoneyLoaner : 200");
            }

            @Override
            public void onError(int code, @NonNull String message) {
                Logger.d("ssd", "fail MoneyLoaner : " + message);
                showCoupon(0);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                showCoupon(0);
            }
        });
    }

    /**
     * Both tasks are posted on contentLayout, so they have to be removed from that same view to
     * stop.
     */
    public final void cancelRepeat() {
        if (increaseTask != null) {
            contentLayout.removeCallbacks(increaseTask);
        }
        if (decreaseTask != null) {
            contentLayout.removeCallbacks(decreaseTask);
        }
    }

    /**
     * The chosen egg's view is disabled so that only the other egg can be tapped. With fresh set,
     * amount resets to that egg's minimum; changeAmount passes false so the stepped amount stays
     * while the type switches.
     */
    public final void setEggType(boolean gold, boolean fresh) {
        goldSelected = gold;

        cheapEggView.setEnabled(gold);
        goldEggView.setEnabled(!gold);

        if (fresh) {
            amount = gold ? goldMin : cheapMin;
            refreshPrice();
        }
    }

    public final void showCoupon(int coupon) {
        this.coupon = coupon;

        if (coupon > 0) {
            // Example: amount 1000 with coupon 300 gives spend 700 and loan 300; coupon 1500 gives
            // spend 0 and loan 1000, since no more than the amount can be covered.
            int spend = coupon < this.amount ? this.amount - coupon : 0;
            String loan = String.valueOf(spend == 0 ? this.amount : coupon);
            String left = spend + "帆币";

            int length = left.length();
            String format = context.getString(R.string.colours_egg_loaner, left, loan);
            SpannableStringBuilder builder = new SpannableStringBuilder(format);
            // Colours the spend text, which is assumed to start at index 2 of the formatted
            // string.
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme_pressed)), 2, 2 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            loanerText.setText(builder);

            loanerText.setVisibility(View.VISIBLE);
        } else {
            loanerText.setVisibility(View.GONE);
        }
    }

    public final void refreshPrice() {
        priceText.setText(amount + " 帆币");
        // Runs showCoupon again with the stored coupon so that the loaner line follows the new
        // amount.
        showCoupon(coupon);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts a repeat, and a release or cancel stops it. Returning true keeps the
        // gesture on this view so the release arrives here. Each task is created once and reused.
        switch (v.getId()) {
            case R.id.iv_ce_decrease:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (decreaseTask == null) {
                        decreaseTask = new RepeatTask(false);
                    }
                    postRepeat(decreaseTask);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRepeat();
                }
                return true;
            case R.id.iv_ce_increase:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (increaseTask == null) {
                        increaseTask = new RepeatTask(true);
                    }
                    postRepeat(increaseTask);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelRepeat();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ce_description:
                // 弹出说明页
                QFWebViewConfig mWebViewConfig = new QFWebViewConfig();
                mWebViewConfig.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(context, explainUrl, mWebViewConfig);
                break;
            case R.id.iv_ce_egg_cheap:
                LiveStatisticManager.getInstance().reportEvent("room|eggchange");
                // Choosing an egg resets amount to that egg's minimum.
                setEggType(false, true);
                break;
            case R.id.iv_ce_egg_gold:
                LiveStatisticManager.getInstance().reportEvent("room|eggchange");
                setEggType(true, true);
                break;
            case R.id.btn_ce_send:
                LiveStatisticManager.getInstance().reportEvent("room|sentluckybag");
                sendEgg(v, amount);
                break;
            case R.id.v_ce_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    public final void sendEgg(final View btnSend, int amount) {
        // Without a room id nothing is sent, and the button stays enabled.
        if (TextUtils.isEmpty(RoomInfoManager.getInstance().getRoomId2())) {
            return;
        }

        //防止多次点击
        btnSend.setEnabled(false);

        QianfanApi.addRedEggCoin(RoomInfoManager.getInstance().getRoomId2(), amount, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                dismiss();
                LiveStatisticManager.getInstance().reportCount(111156, 111);
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                // Code 100 posts a top-up event carrying the dialog's current amount, 403 opens
                // login, and any other code shows the server message or a default text.
                if (code == 100) {//帆币不足
                    EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(ColoursEggSendDialog.this.amount));
                } else if (code == 403) {
                    //没有登录
                    LoginActivityDialog.startLoginActivity(context);
                } else {
                    ToastUtils.showToastDefault(TextUtils.isEmpty(message) ? "系统错误, 稍后重试" : message);
                }
            }

            @Override
            public void onFinish() {
                // Enables the send button again, since it was disabled before the request.
                btnSend.setEnabled(true);
            }
        });
    }

    public final void postRepeat(Runnable task) {
        // Cancelling first keeps no more than one repeat chain running; post runs the first step
        // without waiting out the delay.
        cancelRepeat();
        contentLayout.post(task);
    }

    @Override
    public void show() {
        super.show();
        // The coupon request is asynchronous, so until it returns the price line uses the coupon
        // kept from before.
        loadCoupon();
        setEggType(false, true);
    }

    public class RepeatTask implements Runnable {

        public boolean increase;

        public RepeatTask(boolean increase) {
            this.increase = increase;
        }

        @Override
        public void run() {
            // Each run steps by 1000 and posts itself again after 300 ms, until amount reaches the
            // cap when increasing or 1000 when decreasing; cancelRepeat ends the chain sooner.
            changeAmount(increase ? cheapMin : -cheapMin);

            if (increase) {
                if (amount != maxAmount) {
                    contentLayout.postDelayed(this, repeatDelay);
                }
            } else {
                if (amount != cheapMin) {
                    contentLayout.postDelayed(this, repeatDelay);
                }
            }
        }
    }

    /**
     * Example: gold at 10000 minus 1000 gives 9000, which is below 10000, so the cheap egg is
     * selected and 9000 is kept; cheap at 9000 plus 1000 reaches 10000 and selects gold. Gold
     * amounts above the cap are clamped to it, and cheap amounts below 1000 are raised to 1000.
     */
    public final void changeAmount(int value) {

        amount += value;

        if (goldSelected) {
            if (amount > maxAmount) {
                amount = maxAmount;
            } else if (amount < goldMin) {//切去便宜的彩蛋
                setEggType(false, false);
            }
        } else {
            if (amount < cheapMin) {
                amount = cheapMin;
            } else if (amount >= goldMin) {//切去贵的彩蛋
                setEggType(true, false);
            }
        }
        refreshPrice();
    }
}
