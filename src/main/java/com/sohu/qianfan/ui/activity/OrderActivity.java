/*
 * Shows a recharge screen where the user picks a listed amount or types one, then pays through a
 * PayController handed back by callbacks. onCreate reads the intent extras and creates an
 * OrderRequester that reports to payCallback. When the statistics key is "room|beanpay", no layout
 * is built and the preset amount is paid at once. Otherwise the views are built, setupPayWay fixes
 * currency and rate, and a MoneyListRequester delivers the amount list and banners through
 * orderCallback. payController and payWayPresenter are assigned only inside those callbacks, and
 * onActivityResult turns payment results into the result page using the order id kept in
 * preferences.
 */
package com.sohu.qianfan.ui.activity;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.adapter.OrderMoneyAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.bean.RechargeBean;
import com.android.volley.Request;
import app.recharge.RechargePresenterImpl;
import org.json.JSONObject;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.recharge.KeyRecharge;
import app.util2.DeviceUtils;
import app.util2.LogWriter;
import com.sohu.qianfan.view.InfiniteIndicatorLayout;
import app.ui.widget.BannerViewProvider;

import java.util.ArrayList;
import java.util.List;

import payment.MoneyListRequester;
import payment.OrderRequester;
import payment.PayContract;
import app.login2.LoginManager;
import app.prefs.PreferenceStore;
import app.log.qf.Logger;
import app.util.UserPrefs;

/**
 * 充值页面
 */

@NBSInstrumented
public class OrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        BannerViewProvider.OnBannerClickListener {

    /**
     * Intent extra keys written by startOrder and read in onCreate; this one carries the int
     * pay-way code, which becomes keyRecharge (0 when absent).
     */
    public static final String PAY_WAY_KEY = "pay_way";

    /**
     * Preset amount as a long; updateMoneyInput divides it by rate before showing it.
     */
    public static final String PAY_MONEY_KEY = "pay_money";

    /**
     * Game beans as a long; only the "room|beanpay" path passes them into the OrderMoneyBean.
     */
    public final static String PAY_GAMEBEAN_KEY = "pay_gamebean";

    /**
     * Game and room ids are passed to OrderRequester and to the stat report in startOrder.
     */
    public final static String PAY_GAME_ID_KEY = "pay_game_id";

    public final static String PAY_ROOM_ID_KEY = "pay_room_id";

    private static final String TAG = "OrderActivity";

    private ListView moneyListView;

    private View loadingView;

    private View errorView;

    /**
     * The list last delivered by onMoneyListLoaded; onItemClick indexes it by row position, so it
     * must match the adapter's data.
     */
    private ArrayList<OrderMoneyBean> orderMoneyList;

    private InfiniteIndicatorLayout bannerLayout;

    private EditText moneyInput;

    private Button sureButton;

    TextView rechargeMoneyView;

    private TextView currencyView;

    private KeyRecharge keyRecharge;

    /**
     * "room|beanpay" selects the path with no layout; onPause and onResume test it because the
     * views are never found on that path.
     */
    private String statisticsKey;

    private String roomId;

    private String gameId;

    private CheckBox agreeCheckBox;

    /**
     * Starts as the preset amount from the intent and is overwritten in updateMoneyInput with the
     * amount converted by rate.
     */
    private long payMoney = 0;

    private long gameBean = 0;

    /**
     * Multiplier from the typed amount to the fee in hundredths; setupPayWay sets 6.0 for PAYPAL
     * or 1.0, and showMoneyList later replaces it with the fee from the server list.
     */
    double rate;

    /**
     * Floor for both the sure-button check and the clamp in updateMoneyInput.
     */
    private int minMoney;

    /**
     * 1361 for PAYPAL and 1360 otherwise; picks the dollar or yuan label, the currency shown on
     * the sure-button order, and is handed to MoneyListRequester.
     */
    private int currencyCode;

    /**
     * Loading dialog created lazily by startPay; dismissing it in any way cancels the current
     * payment through payController.
     */
    Dialog payDialog;

    /**
     * The older order flow's state: the Alipay result handler, the pending order request and the
     * loaded banners.
     */
    final Handler handler = new PayResultHandler(this);
    Request<?> httpRequest;
    List<BannerBean> banners;

    /**
     * Built once in showErrorDialog, so every later error reuses the message chosen on the first
     * call.
     */
    ConfirmDialog mConfirmDialog;

    /**
     * Assigned only in onPayControllerReady; startPay and the dialog's dismiss listener call it.
     */
    private PayContract.PayController payController;

    /**
     * Mirrors the agreement checkbox; starts true so the "room|beanpay" path, which has no
     * checkbox, can pay.
     */
    boolean agreeChecked = true;

    /**
     * Assigned only in onPayWayPresenterReady; refreshPayWays calls it on every onResume of the
     * layout path.
     */
    private PayContract.PayWayPresenter payWayPresenter;

    /**
     * Receives payment progress; start, success and processing do nothing here, while errors open
     * the error dialog.
     */
    private PayContract.PayCallback payCallback = new PayContract.PayCallback() {
        @Override
        public void onPayStart() {
        }

        @Override
        public void onPaySuccess(String orderId) {
        }

        @Override
        public void onPayProcessing(String orderId) {
        }

        @Override
        public void onPayError(String msg) {
            showErrorDialog(msg);
        }

        @Override
        public void onPayCancel() {
            // Dismissing the loading dialog also fires its dismiss listener, which calls
            // payController.cancel().
            payDialog.dismiss();
        }

        @Override
        public void onPayDismiss() {
            payDialog.dismiss();
        }

        @Override
        public void onPayControllerReady(PayContract.PayController controller) {
            payController = controller;
        }
    };


    /**
     * Receives the amount list and banners; the other pay ways passed to onMoneyListLoaded are not
     * used here.
     */
    private PayContract.OrderCallback orderCallback = new PayContract.OrderCallback() {
        @Override
        public void onMoneyListLoaded(ArrayList<OrderMoneyBean> list, double fee, List<OtherPayWay> payWays) {
            // The fee from the list becomes the new rate for every later fee calculation.
            showMoneyList(list, fee);
        }

        @Override
        public void onMoneyListError() {
            showEmptyView();
        }

        @Override
        public void onBannersLoaded(List<BannerBean> list) {
            showBanners(list);
        }

        @Override
        public void onBannersError() {
        }

        @Override
        public void onPayWayPresenterReady(PayContract.PayWayPresenter presenter) {
            payWayPresenter = presenter;
        }
    };

    /**
     * Reads the extras first, since the requester, the title and the amount defaults all depend on
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            statisticsKey = getIntent().getStringExtra("STATISTICS_KEY");
            roomId = getIntent().getStringExtra(PAY_ROOM_ID_KEY);
            gameId = getIntent().getStringExtra(PAY_GAME_ID_KEY);
            keyRecharge = KeyRecharge.getKeyRechargeByCode(getIntent().getIntExtra(PAY_WAY_KEY, 0), null);
            payMoney = getIntent().getLongExtra(PAY_MONEY_KEY, 0);
            gameBean = getIntent().getLongExtra(PAY_GAMEBEAN_KEY, 0);
        }
        // The requester is not stored; it reports back only through payCallback and this activity.
        new OrderRequester(payCallback, this, statisticsKey, roomId, gameId);
        if (TextUtils.equals(statisticsKey, "room|beanpay")) {
            // Pays at once with empty cost and icon, the preset amount cast to int, and the
            // intent's game beans.
            startPay(new OrderMoneyBean("", "", (int) payMoney, 0, gameBean));
        } else {
            // Order matters: initViews finds the views that initDefaults writes to, and
            // initDefaults runs setupPayWay, which sets rate before updateMoneyInput divides by
            // it.
            setContentViewWithTitle(R.layout.activity_order, 0);
            updateTitle();
            initViews();
            initDefaults();
            bindListeners();
        }
        // Writes an entry-log record carrying the current user id, then closes the logger.
        LogWriter.writeLog("60000", String.format("#60001#充值入口#%s#", UserPrefs
                .getUserId()));
        LogWriter.closeLogger();
    }

    private void updateTitle() {
        // Title follows the pay way from the intent; any other value shows the amount-picker
        // title.
        switch (keyRecharge) {
            case ALIPAY:
                setTitle("支付宝");
                break;
            case WECHATPAY:
                setTitle("微信支付");
                break;
            case TENPAY:
                setTitle("QQ钱包");
                break;
            case UNIONPAY:
                setTitle("银联支付");
                break;
            case PAYPAL:
                setTitle("PayPal支付");
                break;
            default:
                setTitle("选择金额");
                break;
        }
    }

    @Override
    public void initRightTitle(TextView rightView) {
        // The right title button opens AboutHubiActivity.
        rightView.setText("了解帆币");
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                startActivity(new Intent(OrderActivity.this, AboutHubiActivity.class));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initViews() {
        errorView = findViewById(R.id.error_order);
        loadingView = findViewById(R.id.loading_rank_list);
        moneyListView = (ListView) findViewById(R.id.lv_order_money_list);
        bannerLayout = (InfiniteIndicatorLayout) findViewById(R.id.vp_order_first_recharge);
        moneyInput = (EditText) findViewById(R.id.et_order_money_input);
        sureButton = (Button) findViewById(R.id.bt_order_sure);
        rechargeMoneyView = (TextView) findViewById(R.id.tv_order_recharge_money);
        currencyView = (TextView) findViewById(R.id.tv_order_currency);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_order_agree);

        errorView.setOnClickListener(this);
    }

    /**
     * showEmptyView, showLoadingView and showListView each leave exactly one of error, loading and
     * list visible.
     */
    void showEmptyView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        moneyListView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        moneyListView.setVisibility(View.GONE);
    }

    private void showListView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        moneyListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.equals(statisticsKey, "room|beanpay"))
            bannerLayout.stopAutoScroll();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the amount list and restarts the banner scroll.
        if (!TextUtils.equals(statisticsKey, "room|beanpay")) {
            refreshPayWays();
            bannerLayout.startAutoScroll();
        }
    }

    private void initDefaults() {
        agreeCheckBox.setChecked(true);
        setupPayWay();
        updateMoneyInput();
    }

    /**
     * A null list keeps the current banners; otherwise scrolling stops, old sliders are cleared,
     * each bean gets a slider with this activity as click listener, and scrolling restarts.
     */
    void showBanners(List<BannerBean> list) {
        if (list != null) {
            bannerLayout.stopAutoScroll();
            bannerLayout.removeAllSliders();

            for (BannerBean bean : list) {
                BannerViewProvider bannerItem = new BannerViewProvider(mContext, bean);
                bannerLayout.addSlider(bannerItem);
                bannerItem.setListener(this);
            }
            bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
            bannerLayout.startAutoScroll();

        }
    }

    /**
     * The loading view stays until orderCallback reports the list or an error.
     */
    private void refreshPayWays() {
        showLoadingView();
        payWayPresenter.loadMoneyList(keyRecharge);
    }

    /**
     * A new adapter is built for each list, and the list view is shown only after it is set.
     */
    private void showMoneyList(ArrayList<OrderMoneyBean> list, double fee) {
        orderMoneyList = list;
        rate = fee;
        OrderMoneyAdapter adapter = new OrderMoneyAdapter(orderMoneyList, this);
        moneyListView.setAdapter(adapter);
        showListView();
    }

    private void setupPayWay() {
        // Example: PAYPAL gives rate 6.0, code 1361 and the dollar label; any other way gives 1.0,
        // 1360 and yuan; the minimum is 10 in both cases.
        rate = (keyRecharge == KeyRecharge.PAYPAL) ? 6.0 : 1.0;
        currencyCode = (keyRecharge == KeyRecharge.PAYPAL) ? 1361 : 1360;
        if (currencyCode == 1361)
            minMoney = 10;
        else
            minMoney = 10;
        currencyView.setText((currencyCode == 1361) ? getString(R.string.dollar) : getString
                (R.string.yuan));
        // Created with orderCallback, so its list and banners arrive through the callbacks above.
        new MoneyListRequester(orderCallback, currencyCode);
    }

    // Converts the preset amount into the selected currency and clamps it to the allowed range
    private void updateMoneyInput() {
        // Rounds to the nearest unit: 1000 at rate 6.0 gives 1000/6 + 0.5 = 167.17, kept as 167;
        // zero or less leaves the input untouched.
        payMoney = (long) (payMoney / rate + 0.5);
        if (payMoney > 0) {
            // Example: 5 shows the minimum 10, 2000000 shows 999999, and 167 is shown as is, each
            // with its fee.
            if (payMoney < minMoney) {
                moneyInput.setText(minMoney + "");
                rechargeMoneyView.setText(calculateFee(minMoney, rate));
            } else if (payMoney >= 999999) {
                moneyInput.setText("999999");
                rechargeMoneyView.setText(calculateFee(999999, rate));
            } else {
                moneyInput.setText(payMoney + "");
                rechargeMoneyView.setText(calculateFee(payMoney, rate));
            }
        }
    }

    /**
     * Fee in hundredths, rounded to nearest: 10 at rate 6.0 gives 6000, and 167 at rate 1.0 gives
     * 16700.
     */
    String calculateFee(long money, double rate) {
        return (long) (money * rate * 100 + 0.5) + "";
    }

    private void bindListeners() {
        moneyListView.setOnItemClickListener(this);

        sureButton.setOnClickListener(this);

        findViewById(R.id.tv_order_charge_deal).setOnClickListener(this);

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the fee label on each edit; an empty input shows "0", and a value of
                // zero or less shows "0".
                String money = s.toString().trim();
                if (TextUtils.isEmpty(money)) {
                    rechargeMoneyView.setText(money + "0");
                } else {
                    int money_ = Integer.parseInt(money);
                    if (money_ <= 0)
                        rechargeMoneyView.setText("0");
                    else
                        rechargeMoneyView.setText(calculateFee(money_, rate));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only copies the state; startPay reads agreeChecked when a payment is started.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeChecked = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every early return calls onClickEventExit itself so each enter call is paired with an
        // exit.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_order_charge_deal:
                // Opens the recharge terms page in the in-app web view with sharing turned off.
                QFWebViewConfig config = new QFWebViewConfig();
                config.shareEnabled = false;
                QFWebViewActivity.openUrlWithConfig(mContext, "https://m.example/help/h5/operation_standard/recharge.html", config);
                break;

            case R.id.bt_order_sure:
                // Empty input or an amount below minMoney shows a toast and starts no payment.
                String moneyStr = moneyInput.getText().toString().trim();

                if (TextUtils.isEmpty(moneyStr)) {
                    ToastUtil.show("请输入充值金额!");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                int money = Integer.parseInt(moneyStr);

                if (money < minMoney) {
                    ToastUtil.show("必须大于" + minMoney);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                Logger.debug(TAG, "money : " + money);
                // Example: 20 at rate 1.0 gives cost "2000.0", bean 2000 and amount 2000; cost
                // keeps the unrounded double while bean is rounded to nearest.
                String cost = money * 100 * rate + "";
                String frogIcon = moneyStr + ((currencyCode == 1361) ? getString(R.string.dollar) :
                        getString(R.string.yuan));
                int bean = (int) (money * 100 * rate + 0.5);
                startPay(new OrderMoneyBean(cost, frogIcon, money * 100, 0, bean));
                break;

            case R.id.error_order:
                // Tapping the error view retries the amount-list load.
                refreshPayWays();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order id is read from preferences under "recharge_order_id", defaulting to an empty
        // string.
        String orderId = (String) PreferenceStore.get("recharge_order_id", "");
        if (requestCode == 0x991) {
            // For request 0x991: 0x150 opens the success page and closes, 0x151 opens the failure
            // page and stays, 0x152 just closes, and other codes do nothing.
            switch (resultCode) {
                case 0x150:
                    PayResultActivity.start(this, orderId, true);
                    finish();
                    break;
                case 0x151:
                    PayResultActivity.start(this, orderId, false);
                    break;
                case 0x152:
                    finish();
                    break;
            }
        } else if (data != null) {
            // Other requests read a "pay_result" extra, ignoring case; "fail" and "cancel" both
            // open the failure page, and any other value does nothing.
            String pay_result = data.getExtras().getString("pay_result");

            if (pay_result != null) {
                if (pay_result.equalsIgnoreCase("success")) {
                    PayResultActivity.start(this, orderId, true);
                    finish();
                } else if (pay_result.equalsIgnoreCase("fail")) {
                    PayResultActivity.start(this, orderId, false);
                    finish();
                } else if (pay_result.equalsIgnoreCase("cancel")) {
                    PayResultActivity.start(this, orderId, false);
                    finish();

                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, pos, this);
        // Pays the bean at the clicked row's position in orderMoneyList.
        startPay(orderMoneyList.get(pos));
        NBSEventTraceEngine.onItemClickExit();
    }

    private void startPay(OrderMoneyBean orderMoney) {
        // Without agreement only a toast is shown, and nothing is paid.
        if (!agreeChecked) {
            ToastUtil.show(R.string.agree_hints);
        } else {
            // The dialog is built, and shown by createLoadingDialog, on the first call; later calls show it again.
            if (payDialog == null) {
                payDialog = LoginManager.createLoadingDialog(this);
                // Runs on every dismissal, including those from onPayCancel and onPayDismiss, so
                // closing the dialog always cancels the controller.
                payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        payController.cancel();
                    }
                });
            } else {
                payDialog.show();
            }
            // Pays with the pay way from the intent; progress returns through payCallback.
            payController.pay(orderMoney, keyRecharge);

        }
    }

    void showErrorDialog(String msg) {
        if (mConfirmDialog == null) {
            // An empty message falls back to the default text; the right button dials the number
            // held in the consult_qq string.
            mConfirmDialog = new ConfirmDialog(this, TextUtils.isEmpty(msg) ? "账号未经验证," +
                    "请先联系客服!" : msg, R.string.back,
                    R.string.contact_service);

            mConfirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onLeftClickListener() {
                    mConfirmDialog.dismiss();
                }

                @Override
                public void onRightClickListener() {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getString(R.string.consult_qq)));
                    DeviceUtils.startActivitySafely(OrderActivity.this, intent);
                    mConfirmDialog.dismiss();
                }
            });
        }
        mConfirmDialog.show();
    }


    /**
     * The older goods reply: the list and rate the money-list presenter hands on, shown the same way.
     */
    void onRechargeLoaded(RechargeBean bean) {
        // A fresh MoneyListRequester and presenter are created for each reply, and the results
        // come back through orderCallback like those from setupPayWay.
        new RechargePresenterImpl(new MoneyListRequester(orderCallback, currencyCode), currencyCode).handleRecharge(bean);
    }

    /**
     * The older order reply: pays the order it describes by Alipay; the result comes to handler.
     */
    void handlePayResponse(JSONObject order) {
        // The "result" field, or an empty string when absent, goes to AlipayRunnable on a new
        // thread.
        new Thread(new AlipayRunnable(this, order.optString("result"))).start();
    }

    public static void startOrder(Context context, int payWayKey, @Nullable String statisticsKey, long money,
                                  String roomId, String gameId, long beans) {
        Intent intent = new Intent(context, OrderActivity.class);
        // A null key is replaced with "home|pay" before it is stored and reported.
        if (statisticsKey == null) statisticsKey = "home|pay";

        intent.putExtra("STATISTICS_KEY", statisticsKey);
        intent.putExtra(PAY_WAY_KEY, payWayKey);
        intent.putExtra(PAY_MONEY_KEY, money);
        intent.putExtra(PAY_GAMEBEAN_KEY, beans);
        intent.putExtra(PAY_GAME_ID_KEY, gameId);
        intent.putExtra(PAY_ROOM_ID_KEY, roomId);
        context.startActivity(intent);
        // Reports the next step after starting the screen, using "qf" for an empty room or game
        // id.
        StatReporter.reportAttach(statisticsKey, "next",
                StatsParams.getInstance()
                        .withParam("roomId", TextUtils.isEmpty(roomId) ? "qf" : roomId)
                        .withParam("gameId", TextUtils.isEmpty(gameId) ? "qf" : gameId));
    }

    @Override
    public void onBannerClick(BannerBean bean) {
        if (!TextUtils.isEmpty(bean.getLinkUrl())) {
            if (bean.getLinkUrl().startsWith("http")) {
                QFWebViewActivity.openUrl(mContext, bean.getLinkUrl());
            }
            if (bean.getLinkUrl().startsWith("roomid://")) {
                LivePreloader.preLoad(bean.getLinkUrl().replace("roomid://", ""), null, mContext);
            }
        }
    }
}
