/*
 * Converts the user's 帆宝 balance into 帆币 in fixed amounts. onCreate builds the views and listeners
 * and preselects 100. onClick routes each tap to selectBean, exchange, requestVerifyCode or the
 * back-home reset. selectBean sets selectedBeans and the verify-code row, then updateRemainText
 * and updateCostText rebuild the labels and the submit button state from remainCoin. A successful
 * exchange switches to the success layout and returns the running total through setResult, while a
 * verify-code request starts a ResendCountDown that reposts itself on the button every second.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.util.ToastUtils;
import app.util.UserPrefs;

import app.util2.CallbackWrapper;
import app.util2.LogWriter;
import app.util2.QianfanApi;

import app.net.Response;
import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.TreeMap;

/**
 * The click handlers and the network callbacks share these fields. selectedBeans, remainCoin and
 * exchangedBeans carry state between taps, and the view fields stay null until initViews runs.
 */
public class BeanSumActivity extends BaseActivity implements View.OnClickListener {

    //验证码按钮
    public Button verifyCodeButton;

    //帆宝数额图片
    public ImageView bean100Image, bean500Image, bean2000Image, bean10000Image, bean50000Image, bean200000Image;
    //提交按钮
    public View exchangeButton;
    //输入提示
    public View messageLayout;
    //兑换内容布局
    public View contentLayout;
    //成功提示布局
    public View successLayout;
    //成功提示信息
    public TextView successInfoText;
    //返回兑换布局的按钮
    public View backHomeButton;
    //剩余帆宝提示
    public TextView remainCoinText;
    //需消耗帆宝提示
    public TextView needCoinText;
    //验证码输入框
    public EditText verifyCodeInput;
    //验证码重发倒计时对象
    public ResendCountDown countDown;
    //选定的帆宝数
    public int selectedBeans = -1;
    //剩余帆宝
    public int remainCoin = 0;
    //本次页面交互成功消耗帆宝数累计
    public int exchangedBeans = 0;

    //兑换成功之后，setResult使用的resultCode
    public static final int RESULT_CODE = 4;
    //兑换成功之后该回调中用于标识得到的帆币数的key
    public static final String RESULT_KEY = "result";


    /**
     * 绑定点击监听
     */
    public final void bindClickListeners() {
        // Every view registered here routes to onClick, so initViews must fill these fields first
        // or these calls throw a NullPointerException.
        bean100Image.setOnClickListener(this);
        bean500Image.setOnClickListener(this);
        bean2000Image.setOnClickListener(this);
        bean10000Image.setOnClickListener(this);
        bean50000Image.setOnClickListener(this);
        bean200000Image.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        backHomeButton.setOnClickListener(this);
    }

    /**
     * 重置帆宝图片为普通状态
     */
    public final void resetBeanImages() {
        // Clears any earlier highlight before selectBean sets the chosen tile's _select drawable,
        // so only one tile looks selected at a time.
        bean100Image.setImageResource(R.drawable.ic_bean_sum_100_normal);
        bean500Image.setImageResource(R.drawable.ic_bean_sum_500_normal);
        bean2000Image.setImageResource(R.drawable.ic_bean_sum_2000_normal);
        bean10000Image.setImageResource(R.drawable.ic_bean_sum_10000_normal);
        bean50000Image.setImageResource(R.drawable.ic_bean_sum_50000_normal);
        bean200000Image.setImageResource(R.drawable.ic_bean_sum_200000_normal);
    }

    /**
     * 发送兑换请求
     */
    public final void exchange() {
        // -1 is the field's starting value and means no amount has been picked. initViews already
        // selects 100, so this only catches a call made before that.
        if (selectedBeans == -1) {
            ToastUtils.showToastDefault("请先选择兑换的帆宝");
            return;
        }
        // A code is required only while the verify-code row is visible, which selectBean turns on
        // for 10000 and above.
        if (messageLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyCodeInput.getText())) {
            ToastUtils.showToastDefault("请输入验证码");
            return;
        }
        // Disabled to block repeat submissions while the request is in flight; onFinish turns it
        // back on whatever the outcome.
        exchangeButton.setEnabled(false);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("bean", selectedBeans + "");
        // The code is sent only when the field holds text and is itself visible; otherwise the
        // request carries just the bean amount.
        if (TextUtils.isEmpty(verifyCodeInput.getText()) == false && verifyCodeInput.getVisibility() == View.VISIBLE) {
            params.put("code", verifyCodeInput.getText().toString());
        }
        // The inner callback drives the UI, and the CallbackWrapper subclass overrides onFail and
        // onResponse to write log entries, each calling super first.
        QianfanApi.exchangeBeanToCoin(params, new CallbackWrapper<String>(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                // 兑换成功
                String info = "消耗" + selectedBeans + "帆宝, 获得" + selectedBeans + "帆币";
                // Both sides of the message use selectedBeans, so exchanging 500 reads as 500
                // spent and 500 gained.
                successInfoText.setText(info);
                successLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                //保存本次一共兑换的币数量
                exchangedBeans += selectedBeans;
                //设置返回结果，携带累计兑换数
                Intent it = new Intent();
                // exchangedBeans accumulates across exchanges in one visit, so exchanges of 100
                // and then 500 put 600 under RESULT_KEY. Each success replaces the previous result
                // Intent.
                it.putExtra(RESULT_KEY, exchangedBeans);
                setResult(RESULT_CODE, it);
            }

            @Override
            public void onError(int http_code, @NonNull String msg) throws Exception {
                // Code 104 opens the recharge prompt instead of a toast; any other server error
                // shows the server's own message.
                switch (http_code) {
                    case 104:// 余额不足
                        RechargeActivity.showRechargeConfirmById(mActivity,
                                "home|pay",
                                0L,
                                R.string.no_money_fb);
                        break;
                    default:
                        ToastUtils.showToastDefault(msg);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("兑换失败");
            }

            @Override
            public void onFinish() {
                exchangeButton.setEnabled(true);
            }

        }) {
            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // Written in addition to the inner onFail's toast, with the exception text and the
                // current user id.
                LogWriter.writeLog("40000", String.format("#40500#兑换帆宝请求失败#%s#%s#%s#",
                        "https://pay.example/pay/v2/beanToCoin.android", e.toString(), UserPrefs.getUserId()));
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                super.onResponse(response);
                // Only the success and error statuses set a message; any other status passes msg
                // to writeLog as null.
                String msg = null;
                if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                    msg = String.format("#40002#兑换帆宝请求成功#%s#%s#%s#",
                            "https://pay.example/pay/v2/beanToCoin.android", response.getMessage(), UserPrefs.getUserId());
                } else if (response.getStatus() == QFHttp.ResultStatus.STATUS_ERROR) {
                    msg = String.format("#40500#兑换帆宝请求失败#%s#%s#%s#",
                            "https://pay.example/pay/v2/beanToCoin.android", response.getMessage(), UserPrefs.getUserId());
                }
                LogWriter.writeLog("40000", msg);
            }
        });
    }

    /**
     * 初始化当前页面所有View对象
     */
    public final void initViews() {
        bean100Image = (ImageView) findViewById(R.id.tv_cash_beansum_100);
        bean500Image = (ImageView) findViewById(R.id.tv_cash_beansum_500);
        bean2000Image = (ImageView) findViewById(R.id.tv_cash_beansum_2000);
        bean10000Image = (ImageView) findViewById(R.id.tv_cash_beansum_10000);
        bean50000Image = (ImageView) findViewById(R.id.tv_cash_beansum_50000);
        bean200000Image = (ImageView) findViewById(R.id.tv_cash_beansum_200000);
        remainCoinText = (TextView) findViewById(R.id.tv_bean_remain_coin);
        exchangeButton = findViewById(R.id.btn_bean_exchange);
        messageLayout = findViewById(R.id.ll_beansum_msg_layout);
        verifyCodeButton = (Button) findViewById(R.id.btn_bean_get_verify_code);
        contentLayout = findViewById(R.id.layout_bean_content);
        successLayout = findViewById(R.id.layout_bean_success);
        successInfoText = (TextView) findViewById(R.id.tv_bean_success_info);
        backHomeButton = findViewById(R.id.btn_bean_back_home);
        needCoinText = (TextView) findViewById(R.id.tv_bean_need_coin);
        verifyCodeInput = (EditText) findViewById(R.id.et_bean_verify_code);

        // remainCoin is read from UserPrefs only here. After that, the back-home handler lowers it
        // locally instead of reading it again.
        remainCoin = UserPrefs.getBean();
        //默认选中100币
        selectBean(R.id.tv_cash_beansum_100);
        // Masks the saved number for the input hint, so "12345678901" shows as 123****8901. An
        // empty number, or one shorter than 4 characters, keeps the layout's default hint.
        String mobile = UserPrefs.loadMobile();
        if (TextUtils.isEmpty(mobile))
            return;
        if (mobile.length() < 4)
            return;
        verifyCodeInput.setHint("验证码将发送到" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));
    }

    /**
     * 选中某一种帆宝时
     *
     * @param id 选中的帆宝ID
     */
    public final void selectBean(int id) {
        //重设展示的图片
        resetBeanImages();
        // 100, 500 and 2000 hide the verify-code row, while 10000, 50000 and 200000 show it. An
        // unlisted id leaves selectedBeans unchanged, yet all images have already been reset to
        // normal.
        switch (id) {
            case R.id.tv_cash_beansum_100:
                messageLayout.setVisibility(View.GONE);
                selectedBeans = 100;
                bean100Image.setImageResource(R.drawable.ic_bean_sum_100_select);
                break;
            case R.id.tv_cash_beansum_500:
                messageLayout.setVisibility(View.GONE);
                selectedBeans = 500;
                bean500Image.setImageResource(R.drawable.ic_bean_sum_500_select);
                break;
            case R.id.tv_cash_beansum_2000:
                messageLayout.setVisibility(View.GONE);
                selectedBeans = 2000;
                bean2000Image.setImageResource(R.drawable.ic_bean_sum_2000_select);
                break;
            case R.id.tv_cash_beansum_10000:
                messageLayout.setVisibility(View.VISIBLE);
                selectedBeans = 10000;
                bean10000Image.setImageResource(R.drawable.ic_bean_sum_10000_select);
                break;
            case R.id.tv_cash_beansum_50000:
                messageLayout.setVisibility(View.VISIBLE);
                selectedBeans = 50000;
                bean50000Image.setImageResource(R.drawable.ic_bean_sum_50000_select);
                break;
            case R.id.tv_cash_beansum_200000:
                messageLayout.setVisibility(View.VISIBLE);
                selectedBeans = 200000;
                bean200000Image.setImageResource(R.drawable.ic_bean_sum_200000_select);
                break;
            default:
                break;
        }
        // Runs after the switch so updateRemainText can override the row visibility: when the
        // balance is short, it hides the row again and disables submit.
        updateRemainText(selectedBeans);
        updateCostText(selectedBeans);
    }

    /**
     * 更新需消耗帆宝信息
     *
     * @param coinCount 需消耗帆宝数量
     */
    public void updateCostText(int coinCount) {
        // The prefix "需消耗: " is five characters long, so the span from index 5 to the end colors
        // only the amount and unit, e.g. "10000帆宝".
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("需消耗: ");
        style.append(coinCount + "帆宝");

        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme)),
                5, style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        needCoinText.setText(style);
    }

    /**
     * 更新剩余帆宝信息
     *
     * @param coinCount 需要兑换帆宝数量
     */
    public void updateRemainText(int coinCount) {
        // With remainCoin 300 and coinCount 500, the label reads 余额不足 in red and submit is
        // disabled. With remainCoin 800, it reads 剩余300帆宝 and submit is enabled.
        if (remainCoin < coinCount) {
            exchangeButton.setEnabled(false);
            messageLayout.setVisibility(View.GONE);
            remainCoinText.setText("余额不足");
            remainCoinText.setTextColor(getResources().getColor(R.color.common_eb093e));
        } else {
            exchangeButton.setEnabled(true);
            remainCoinText.setText("剩余" + (remainCoin - coinCount) + "帆宝");
            remainCoinText.setTextColor(getResources().getColor(R.color.white_bg_text1));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here. The layout must be set before initViews looks up views, and
        // bindClickListeners needs the fields that initViews fills.
        super.onCreate(savedInstanceState);
        //使用通用标题
        setContentViewWithTitle(R.layout.activity_bean_sum, R.string.my_beansum);
        //初始化View
        initViews();
        //设置点击监听
        bindClickListeners();
        // Records that the screen was entered, tagged with the current user id.
        LogWriter.writeLog("40000", String.format("$40001#兑换帆宝入口#%s#", UserPrefs.getUserId()));
    }

    @Override
    public void onDestroy() {
        // Removes any pending ResendCountDown so it cannot touch the button after the screen is
        // gone. The logger is closed only after the base teardown.
        verifyCodeButton.removeCallbacks(countDown);
        super.onDestroy();
        LogWriter.closeLogger();
    }

    @Override
    public void onClick(View view) {
        // Each tile id maps straight to selectBean; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btn_bean_get_verify_code:
                // 请求获取验证码
                requestVerifyCode();
                break;
            case R.id.btn_bean_exchange:
                exchange();
                break;
            case R.id.btn_bean_back_home:
                //隐藏兑换成功布局，显示兑换布局
                successLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                //剩余币做本地更新
                remainCoin -= selectedBeans;
                // remainCoin was lowered just above while selectedBeans still held the amount just
                // exchanged. This call then resets the choice to 100 and recomputes both labels
                // from the new balance.
                selectBean(R.id.tv_cash_beansum_100);
                verifyCodeInput.setText("");
                verifyCodeButton.setEnabled(true);
                verifyCodeButton.setText("获取验证码");
                // Cancels the countdown so a later tick cannot overwrite the restored 获取验证码 text
                // or re-disable the button.
                verifyCodeButton.removeCallbacks(countDown);
                break;
            case R.id.tv_cash_beansum_100:
                selectBean(R.id.tv_cash_beansum_100);
                break;
            case R.id.tv_cash_beansum_500:
                selectBean(R.id.tv_cash_beansum_500);
                break;
            case R.id.tv_cash_beansum_2000:
                selectBean(R.id.tv_cash_beansum_2000);
                break;
            case R.id.tv_cash_beansum_10000:
                selectBean(R.id.tv_cash_beansum_10000);
                break;
            case R.id.tv_cash_beansum_50000:
                selectBean(R.id.tv_cash_beansum_50000);
                break;
            case R.id.tv_cash_beansum_200000:
                selectBean(R.id.tv_cash_beansum_200000);
                break;
        }
    }

    /**
     * 请求验证码
     */
    public final void requestVerifyCode() {
        // On success, a new 60-second ResendCountDown replaces countDown and first runs one second
        // later. The button stays disabled until the countdown finishes.
        QianfanApi.getTextVerify(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                countDown = new ResendCountDown(60);
                verifyCodeButton.setEnabled(false);
                verifyCodeButton.postDelayed(countDown, 1000L);
            }

            @Override
            public void onError(int http_code, @NonNull String msg) throws Exception {
                // Code 170 opens the bind-phone dialog and codes 171 to 175 show the server's
                // message. Anything else shows a generic failure toast.
                switch (http_code) {
                    case 170:// 没绑定手机
                        showBindPhoneDialog();
                        break;
                    case 171:
                    case 172:
                    case 173:
                    case 174:
                    case 175:
                        ToastUtils.showToastDefault(msg);
                        break;
                    default:
                        ToastUtils.showToastDefault("验证码获取失败");
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("验证码获取失败");
            }

        });
    }

    /**
     * 提醒用户绑定手机
     */
    public final void showBindPhoneDialog() {
        // Confirm opens BindPhoneActivity and cancel does nothing more; both dismiss the dialog
        // themselves.
        final ConfirmDialog dialog = new ConfirmDialog(this, "请先绑定手机!",
                R.string.cancel, R.string.bind_phone);
        //dialog上面的按钮
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                //去绑定手机
                Intent it = new Intent(mActivity, BindPhoneActivity.class);
                startActivity(it);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取验证码之后60秒好的倒计时的Runnable
     *
     * @see #countDown
     */
    public class ResendCountDown implements Runnable {
        //剩余秒数
        public int mLeftTime;

        //构造传入总共需要计数的秒数，并更新Button显示
        public ResendCountDown(int countTotalTime) {
            // The label is set at once, so with 60 the button reads 重新获取(60) before the first
            // tick.
            mLeftTime = countTotalTime;
            verifyCodeButton.setText("重新获取(" + mLeftTime + ")");
        }

        /**
         * Each run subtracts one and, while time remains, reposts itself after a second. Starting
         * at 60, the runs show 59 down to 1, and the 60th run reaches 0, re-enables the button and
         * stops reposting.
         */
        @Override
        public void run() {
            //计数器-1
            mLeftTime--;
            //更新UI显示重新获取的倒数值为mLeftTime
            verifyCodeButton.setText("重新获取(" + mLeftTime + ")");
            //如果mLeftTime还没减到0，则还需要继续挂载自己
            if (mLeftTime > 0) {
                verifyCodeButton.postDelayed(this, 1000L);
                return;
            }
            //倒计时结束，Button可以重新开始点击获取验证码
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setText("获取验证码");
        }
    }

}
