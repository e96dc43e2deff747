/*
 * Hosts the top-up screen and the static entry points that open it, either to let the user pick an
 * amount or to pay an amount or prepared payload given at launch. launchRecharge packs the extras
 * and waits for the first-pay check before starting the activity. onCreate reads them into fields
 * and builds payPresenter around payViewCallback. A preset amount or payload is handed straight to
 * payPresenter before any layout is set up; otherwise initViews and initData build the screen and
 * viewCallback receives banners, goods and pay ways. Pay results come back through
 * payResultReceiver, onActivityResult and EventBus, and all reach payViewCallback or
 * refreshUserInfo.
 */
package com.sohu.qianfan.recharge;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.RechargeSwitch;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.IsFirstPayBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.bean.RechargeBean;
import com.sohu.qianfan.bean.ReturnCoinRollBean;
import com.sohu.qianfan.im2.view.MyMessageActivity;
import com.sohu.qianfan.preference.QFPreference;
import com.sohu.qianfan.ui.activity.PayResultActivity;
import com.sohu.qianfan.ui.dialog.RechargeSuccessDialog;
import com.sohu.qianfan.view.InfiniteIndicatorLayout;

import util.ShopLauncher;
import app.util.ToastUtils;
import app.util.UserPrefs;

import app.recharge.RechargeContract;
import app.recharge.RechargeOrderPresenter;
import app.recharge.RechargePresenterImpl;

import app.util2.DeviceUtils;
import app.util2.KeyboardUtil;
import app.util2.QianfanApi;
import com.sohu.qianfan.utils.TextWidthUtils;
import app.util2.UrlRouter;

import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.runtime.StatsParams;
import app.live.control.LiveStatisticManager;
import app.log.qf.Logger;
import app.live2.RoomInfoManager;
import app.login2.LoginManager;
import app.bean.TypedPayload;
import app.ui.widget.BannerViewProvider;
import com.sohu.qianfan.base.view.ConfirmDialog;
import recharge.ReturnCoinRollPresenter;
import recharge.SpaceItemDecoration;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

/**
 * The activity is its own click listener for the recharge button, the two other-pay-way rows and
 * the agreement link, and listens for banner taps from each BannerViewProvider it creates.
 */
public class RechargeActivity extends BaseActivity
        implements View.OnClickListener, BannerViewProvider.OnBannerClickListener {
    public static final String TAG = "RechargeActivity";
    /**
     * The three ACTION_RECHARGE_* strings are the only broadcasts payResultReceiver is registered
     * for in onCreate.
     */
    public static final String ACTION_RECHARGE_CANCEL = "com.sohu.qianfan.receiver.ACTION_RECHARGE_CANCEL";
    public static final String ACTION_RECHARGE_SUCCESS = "com.sohu.qianfan.receiver.ACTION_RECHARGE_SUCCESS";
    public static final String ACTION_RECHARGE_FAILED = "com.sohu.qianfan.receiver.ACTION_RECHARGE_FAILED";
    /**
     * Upper limit on the number of digits the custom-amount filter lets through, which matches the
     * eight-nines cap shown in its toast.
     */
    public static final int MAX_DIGITS = 8;
    /**
     * Smallest custom amount, in fanbi, accepted by the recharge button; the preset grid items are
     * not checked against it.
     */
    public static final int MIN_RECHARGE_FANBI = 1000;

    /**
     * Distinct codes for the pricing currency; initData always sets payType to PAY_TYPE_YUAN, and
     * onClick tests for PAY_TYPE_DOLLAR to pick the unit suffix.
     */
    public static final int PAY_TYPE_YUAN = 1360;
    public static final int PAY_TYPE_DOLLAR = 1361;

    public static final String EXTRA_PAY_WAY = "pay_way";
    public static final String EXTRA_PAY_MONEY = "pay_money";
    public static final String EXTRA_PAY_ACTIVITY = "pay_activity";
    public static final String EXTRA_PAY_ROOM_ID = "pay_room_id";
    public static final String EXTRA_PAY_ANCHOR_ID = "pay_anchor_id";
    public static final String EXTRA_PAY_COIN_TICKET = "pay_coin_ticket";
    public static final String EXTRA_IS_FIRST_PAY = "is_first_pay";
    public static final String EXTRA_PAY_JSON = "key_pay_json";

    public TextView fanbiSumText;//账户余额
    public EditText otherNumInput;//输入其他金额
    public TextView otherNumTips;//提示金额
    public LinearLayout otherNumLayout;
    public RechargeOrderMoneyAdapter moneyAdapter;
    public ArrayList<OrderMoneyBean> orderMoneyList;
    public InfiniteIndicatorLayout bannerLayout;
    public RecyclerView moneyListView;
    public RecyclerView payWayListView;
    public LinearLayout otherPayWayLayout;
    public CheckBox agreementCheckBox;
    public ViewGroup tmallPayWayLayout;
    public ViewGroup jdPayWayLayout;
    public TextView tmallTipsText;
    public TextView jdTipsText;

    /**
     * Groups the status codes that payViewCallback.handleResult branches on; handleResult takes
     * the plain int, not an instance.
     */
    public static class RechargeStatus {
        public static final int STATUS_SUCCESS = 0;
        public static final int STATUS_FAILED = 1;
        public static final int STATUS_CANCEL = 2;

        public int value;

        public RechargeStatus(int v) {
            value = v;
        }
    }

    /**
     * Amount passed in by the caller; any value above zero makes onCreate place the order at once
     * and skip building the screen.
     */
    public long presetMoney = 0;//入口赋值的钱
    public RechargeContract.RechargePresenter presenter;
    public boolean isFirstPay = false;
    public int payType;
    public double exchangeRate;
    public String currencyUnit;
    public OtherPayWay selectedPayWay;
    public String roomId;
    public int payActivityId;
    public String anchorId;
    public ReturnCoinRollPresenter coinVoucherPresenter;
    public ReturnCoinRollBean.ListBean coinTicket;
    public RechargeContract.OrderPayView payPresenter;
    /**
     * True when the order or payload came from the launch extras, which makes result callbacks
     * close the screen instead of leaving it open.
     */
    public boolean isPresetPay;//是否是入口过来直接支付
    /**
     * Set in onPause and on the payload path so onResume can tell the user is coming back from an
     * outside pay screen.
     */
    public boolean returnedFromPay;//是否从第三方支付界面返回
    public Dialog loadingDialog;
    public ConfirmDialog contactDialog;
    /**
     * Serialized payment payload from the launch intent; when non-empty, success and result
     * callbacks finish the activity.
     */
    public String payJson;
    /**
     * Entry key from the launch intent; "room|pay" selects the in-room result reporting in
     * handleResult.
     */
    public String statisticsKey;

    /**
     * Passes a preset amount of zero so that onCreate takes the payload branch rather than the
     * preset-order branch.
     */
    public static void launchWithJsonAndCoin(Context context, @Nullable String key, JsonObject jsonObject, OtherPayWay way,
                                             ReturnCoinRollBean.ListBean useCoinVoucher) {
        launchRecharge(context, key, 0, way, useCoinVoucher, 0, "", jsonObject);
    }

    public static void showRechargeConfirmById(final Context context, final String key, final long money, final int textId) {
        showRechargeConfirm(context, key, money, context.getString(textId));
    }

    /**
     * Offers a top-up prompt with cancel and recharge buttons; confirming opens the screen through
     * openRecharge with the given amount, and both buttons dismiss the dialog first.
     */
    public static void showRechargeConfirm(final Context context, final String key, final long money, final String text) {
        final ConfirmDialog dialog = new ConfirmDialog(context, text, R.string.cancel, R.string.immediate_recharge);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                openRecharge(context, key, money);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * All static launchers end here, and every argument becomes an intent extra read back in
     * onCreate.
     */
    public static void launchRecharge(Context context, @Nullable String key, final long presetMoney, final OtherPayWay way,
                                      ReturnCoinRollBean.ListBean voucherBean, int activityId, String anchorId,
                                      JsonObject jsonObject) {
        final Intent intent = new Intent(context, RechargeActivity.class);

        // A null key falls back to "home|pay", and the same value is used for the statistics
        // report below.
        if (key == null) {
            key = "home|pay";
        }
        intent.putExtra("STATISTICS_KEY", key);

        intent.putExtra(EXTRA_PAY_MONEY, presetMoney);

        // Room id defaults to "qf"; only the "room|pay" key looks up the current room and puts it
        // in the intent.
        String rid = "qf";
        if (TextUtils.equals(key, "room|pay")) {
            rid = RoomInfoManager.getInstance().getRoomId2();
            intent.putExtra(EXTRA_PAY_ROOM_ID, rid);
        }

        intent.putExtra(EXTRA_PAY_WAY, way);

        intent.putExtra(EXTRA_PAY_COIN_TICKET, voucherBean);
        intent.putExtra(EXTRA_PAY_ACTIVITY, activityId);
        intent.putExtra(EXTRA_PAY_ANCHOR_ID, anchorId);

        // The payload travels as its string form and is parsed again with Gson in onCreate.
        if (jsonObject != null) {
            intent.putExtra(EXTRA_PAY_JSON, jsonObject + "");
        }

        final String finalKey = key;
        final String finalRid = rid;
        // The intent is captured by the callback, so the first-pay extra can still be added before
        // the activity starts.
        QianfanApi.checkFirstPay(new ResponseCallback<IsFirstPayBean>() {
            @Override
            public void onSuccess(@NonNull IsFirstPayBean bean) {
                if (bean.getType() == 1) {
                    intent.putExtra(EXTRA_IS_FIRST_PAY, true);
                }
            }

            // The activity is started in onFinish instead of onSuccess, so it opens whether or not
            // the first-pay check succeeds, just without the first-pay flag.
            @Override
            public void onFinish() {
                super.onFinish();
                context.startActivity(intent);
            }
        });

        // Reported right away, without waiting for the first-pay check; an empty room id is
        // reported as "qf".
        StatReporter.reportStat(finalKey, StatsParams.getInstance().withParam("roomId", TextUtils.isEmpty(finalRid) ? "qf" : finalRid));

    }

    public static void startRechargeWithWay(Context context, @Nullable String key, long presetMoney, final OtherPayWay way) {
        startRechargeWithCoin(context, key, presetMoney, way, null);
    }

    public static void startRechargeWithCoin(Context context, @Nullable String key, long presetMoney, final OtherPayWay way, ReturnCoinRollBean.ListBean voucherBean) {
        launchRecharge(context, key, presetMoney, way, voucherBean, 0, "", null);
    }

    /**
     * 打开充值页面，带支付参数
     */
    public static void launchWithJson(Context context, @Nullable String key, JsonObject jsonObject, OtherPayWay way) {
        launchWithJsonAndCoin(context, key, jsonObject, way, null);
    }

    /**
     * Only a logged-in user gets the screen; others are sent to the login page, and the requested
     * amount is not carried over.
     */
    public static void startRecharge(final Context context, final String key, final long presetMoney) {
        if (UserPrefs.isLoggedIn()) {
            openRecharge(context, key, presetMoney);
        } else {
            PassportLoginActivity.launch(context, null);
        }
    }

    public static void openRecharge(Context context, @Nullable String key, long presetMoney) {
        startRechargeWithWay(context, key, presetMoney, null);
    }

    /**
     * Called from the input filter with the text the field is about to hold, so the estimate shown
     * under the field follows each keystroke.
     */
    public final void updateOtherNumTips(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            otherNumTips.setText("");
            return;
        }

        // Text that cannot be parsed leaves fanbi at zero, and the tips are then cleared like
        // empty input.
        long fanbi = 0;
        try {
            fanbi = Long.parseLong(s.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fanbi <= 0) {
            otherNumTips.setText("");
            return;
        }
        // At a rate of 1, input "1234" becomes 12.34 and is shown with the currency unit, such as
        // "12.34" followed by the yuan string.
        double rate = convertRate(fanbi, exchangeRate);
        otherNumTips.setText(String.format("%.2f%s", rate, currencyUnit));

        if (coinVoucherPresenter != null) {
            coinVoucherPresenter.updateRollText(fanbi);
        }
    }

    /**
     * Turns a fanbi count into currency by dividing by the rate, dropping the fraction and then
     * dividing by 100; the multiply and divide by 100.0 on the next line cancel each other.
     */
    public final double convertRate(double fanbi, double rate) {
        double money = fanbi * 100.0 / rate / 100.0;
        // The cast cuts toward zero, so 1050 fanbi at rate 1 gives 1050 and then 10.5, while
        // 1234.7 would lose its .7 before the final division.
        double yuan = (long) money;
        return yuan / 100;
    }

    /**
     * The tapped banner's 1-based list position is reported before its link is routed.
     */
    @Override
    public void onBannerClick(BannerBean bean) {
        if (bean == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("bannerid", bean.getListPosition() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatReporter.report(107059, 107, data.toString());
        UrlRouter.routeUrl(mActivity, bean.getLinkUrl(), false);
    }

    /**
     * A press outside the custom-amount field hides the keyboard; the null check covers the preset
     * and payload paths, where initViews never runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (otherNumInput != null && !isTouchInside(ev, otherNumInput)) {
                KeyboardUtil.hideKeyboard(mActivity, otherNumInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rebuilds the slider set from scratch; auto-scroll is stopped before sliders are removed and
     * started again after the new ones are added.
     */
    public final void setupBanners(List<BannerBean> banners) {
        if (banners == null) {
            return;
        }
        bannerLayout.setVisibility(banners.size() > 0 ? View.VISIBLE : View.GONE);
        bannerLayout.stopAutoScroll();
        bannerLayout.removeAllSliders();
        for (BannerBean banner : banners) {
            // indexOf finds the first equal element, so positions run 1, 2, 3 in list order as
            // long as no two banners are equal.
            banner.setListPosition(banners.indexOf(banner) + 1);
            BannerViewProvider viewProvider = new BannerViewProvider(mActivity, banner);
            bannerLayout.addSlider(viewProvider);
            viewProvider.setListener(this);
        }
        bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        bannerLayout.startAutoScroll();
    }

    /**
     * presenter is set only through viewCallback.setPresenter, so this does nothing until that
     * call has happened.
     */
    public final void refreshPayPresenter() {
        if (presenter != null) {
            presenter.loadGoods(true);
        }
    }

    /**
     * A selected grid item wins over the typed amount; with no selection and an empty field the
     * result is 0.
     */
    public long getSelectedFanbi() {
        long money = 0;
        OrderMoneyBean selectedItem = moneyAdapter.getSelectedItem();
        if (selectedItem != null) {
            money = selectedItem.getFanbi();
        } else {
            String input = otherNumInput.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                return money;
            }
            money = Long.parseLong(input);
        }
        return money;
    }

    /**
     * Receives what the goods presenter loads: banners, the amount grid and rate, and the pay-way
     * list. The two error hooks leave the screen unchanged.
     */
    public RechargeContract.RechargeView viewCallback = new RechargeContract.RechargeView() {
        @Override
        public void setPresenter(RechargeContract.RechargePresenter presenter) {
            RechargeActivity.this.presenter = presenter;
        }

        @Override
        public void showBanners(List<BannerBean> datas) {
            setupBanners(datas);
        }

        @Override
        public void showBannerError() {

        }

        @Override
        public void showGoods(ArrayList<OrderMoneyBean> list, double rate, RechargeBean rechargeBean) {
            updateOrderMoneys(list, rate);
            showPayWays(rechargeBean);
        }

        @Override
        public void showGoodsError() {

        }
    };

    /**
     * Receives order and pay events from payPresenter and decides whether to stay on the screen,
     * show a result or finish.
     */
    public RechargeContract.OrderResultView payViewCallback = new RechargeContract.OrderResultView() {

        @Override
        public void setPresenter(RechargeContract.OrderPayView presenter) {

        }

        // The loading dialog is created once and reused; its dismiss listener is attached at
        // creation and reports a dismissal to payPresenter as a cancelled payment.
        @Override
        public void showLoading() {
            if (loadingDialog == null) {
                loadingDialog = LoginManager.createLoadingDialog(RechargeActivity.this);
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        payPresenter.onPayCancelled();
                    }
                });
            }
            loadingDialog.show();
        }

        @Override
        public void dismissLoading() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        // A cancelled order closes the screen only when it was opened to pay directly.
        @Override
        public void onCancelOrder() {
            if (isPresetPay) {
                finish();
            }
        }

        @Override
        public void onOrderFailed(String reason) {

            // Preset orders finish first; the toast still shows, with a generic network message
            // when no reason is given.
            if (isPresetPay) {
                finish();
            }

            ToastUtils.showToastDefault(TextUtils.isEmpty(reason) ? "网络连接异常，请稍后重试" : reason);
        }

        @Override
        public void onOrderSuccess() {
            if (!TextUtils.isEmpty(payJson)) {
                finish();
            }
        }

        // In payload mode the screen closes without the contact dialog; otherwise the dialog shows
        // the given tips or its default text.
        @Override
        public void onNeedContact(String tips) {

            if (!TextUtils.isEmpty(payJson)) {
                finish();
                return;
            }

            showContactDialog(tips);
        }

        // A voucher still selected at cancel time is submitted to the voucher presenter before the
        // cancel is handled.
        @Override
        public void onPayResultCancel() {

            if (coinVoucherPresenter != null && coinVoucherPresenter.getSelectedRoll() != null) {
                coinVoucherPresenter.submitSelectedRoll();
            }
            ToastUtils.showToastDefault("取消充值");
            handleResult(RechargeStatus.STATUS_CANCEL);
        }

        // Preset pays only get a toast, while screen pays open the result page with the reason;
        // both then clear the voucher selection.
        @Override
        public void onPayResultFailed(String reason) {

            if (isPresetPay) {
                ToastUtils.showToastDefault("充值失败");
            } else {
                PayResultActivity.start(RechargeActivity.this, reason, false);
            }

            if (coinVoucherPresenter != null) {
                coinVoucherPresenter.clearSelection();
            }
            handleResult(RechargeStatus.STATUS_FAILED);
        }

        @Override
        public void onPayResultSuccess(String orderId) {
            if (coinVoucherPresenter != null) {
                coinVoucherPresenter.clearSelection();
            }
            handleResult(RechargeStatus.STATUS_SUCCESS);
            // Cleared after handleResult, so later results are not shown as first pay.
            isFirstPay = false;
            EventBus.getDefault().post("event_refresh");
        }

        // Runs for success, failure and cancel alike. An in-room direct pay reports 1 for success
        // and 2 for anything else and then closes; other flows show the success dialog only on
        // success.
        public void handleResult(int status) {
            if (TextUtils.equals(statisticsKey, "room|pay") && isPresetPay) {
                int result = status == RechargeStatus.STATUS_SUCCESS ? 1 : 2;
                LiveStatisticManager.getInstance().reportCustom(111146, 111, result + "");
                finish();
            } else {
                if (status == RechargeStatus.STATUS_SUCCESS) {
                    RechargeSuccessDialog.Companion.newInstance(isFirstPay).show(getSupportFragmentManager(), "RechargeSuccessDialog");
                }
            }

            // Runs after either branch above, so payload launches always close once a result
            // arrives.
            if (!TextUtils.isEmpty(payJson)) {
                finish();
            }
        }
    };

    /**
     * Nothing is submitted until the agreement box is checked. The voucher is handed to
     * payPresenter just before the order and reset to null right after it.
     */
    public final void submitOrder(OrderMoneyBean orderMoney) {

        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showToastRes(R.string.agree_hints);
            return;
        }

        if (coinVoucherPresenter != null && coinVoucherPresenter.getSelectedRoll() != null) {
            payPresenter.onCoinRollSelected(coinVoucherPresenter.getSelectedRoll());

        }

        // Without a chosen pay way no order is created.
        if (selectedPayWay != null) {
            selectedPayWay.statistic();
            payPresenter.onOrderCreated(orderMoney, selectedPayWay);
            payPresenter.onCoinRollSelected(null);
        }
    }

    /**
     * Stores the list and rate so that later grid taps and conversions use the same values the
     * grid shows; a null list keeps the old ones.
     */
    public final void updateOrderMoneys(ArrayList<OrderMoneyBean> list, double rate) {
        if (list == null) {
            return;
        }

        orderMoneyList = list;
        exchangeRate = rate;

        moneyAdapter.setOrderMoneyList(list);
        if (coinVoucherPresenter != null) {
            coinVoucherPresenter.refreshRollInfo();
        }
    }

    /**
     * The rate starts at 1 and the unit as yuan until goods arrive. The presenter is created
     * without keeping a reference here; it reaches the activity through viewCallback.setPresenter.
     */
    public final void initData() {
        exchangeRate = 1;
        payType = PAY_TYPE_YUAN;
        currencyUnit = getString(R.string.yuan);
        new RechargePresenterImpl(viewCallback, payType);

        // A voucher passed in the launch intent is preselected only when the voucher feature
        // created coinVoucherPresenter in initViews, which runs first.
        if (coinVoucherPresenter != null && coinTicket != null) {
            coinVoucherPresenter.setSelectedRoll(coinTicket);
        }

    }

    /**
     * A negative position means the custom-amount field is chosen: the field's layout is marked
     * selected and the position goes to the adapter.
     */
    public final void selectMoney(int position) {
        if (position < 0) {
            otherNumLayout.setSelected(true);
        } else {
            otherNumLayout.setSelected(false);
        }
        moneyAdapter.setSelectedPosition(position);
    }

    /**
     * Must run before initData, which reads coinVoucherPresenter, and after the layout is set in
     * onCreate, since every lookup here needs it.
     */
    public final void initViews() {
        fanbiSumText = (TextView) findViewById(R.id.tv_fanbi_sum);
        otherNumLayout = (LinearLayout) findViewById(R.id.ll_other_num);
        otherNumInput = (EditText) findViewById(R.id.et_other_num);
        otherNumTips = (TextView) findViewById(R.id.tv_other_num_tips);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);

        bannerLayout = (InfiniteIndicatorLayout) findViewById(R.id.banner);
        otherPayWayLayout = (LinearLayout) findViewById(R.id.ll_other_pay_way);
        tmallPayWayLayout = (ViewGroup) findViewById(R.id.rl_other_pay_way_tmall);
        jdPayWayLayout = (ViewGroup) findViewById(R.id.rl_other_pay_way_jd);
        tmallTipsText = (TextView) findViewById(R.id.tv_pay_way_tips_tmall);
        jdTipsText = (TextView) findViewById(R.id.tv_pay_way_tips_jd);

        moneyListView = (RecyclerView) findViewById(R.id.recyclerview_money_list);

        // The grid is three columns wide with even spacing, and nested scrolling is off so it
        // scrolls with the page.
        moneyListView.setNestedScrollingEnabled(false);
        moneyListView.setLayoutManager(new GridLayoutManager(this, 3));
        int padding = getResources().getDimensionPixelSize(R.dimen.px_16);
        moneyListView.addItemDecoration(new SpaceItemDecoration(padding));
        // The adapter records the tapped position before calling this listener, which then syncs
        // the field's selected state and the voucher text.
        moneyAdapter = new RechargeOrderMoneyAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = moneyAdapter.getSelectedPosition();
                selectMoney(position);
                if (coinVoucherPresenter != null) {
                    coinVoucherPresenter.updateRollText(getSelectedFanbi());
                }
                // The bounds check comes before the list lookup, so a tap before goods load or
                // with no valid selection is never reported.
                if (orderMoneyList == null || position < 0 || position >= orderMoneyList.size()) {
                    return;
                }
                OrderMoneyBean orderMoneyBean = orderMoneyList.get(position);
                StatReporter.report(107060, 107, "" + (int) convertRate(orderMoneyBean.getFanbi(), exchangeRate));
            }
        });
        moneyListView.setAdapter(moneyAdapter);


        payWayListView = (RecyclerView) findViewById(R.id.recycle_view_pay_way);
        payWayListView.setNestedScrollingEnabled(false);
        payWayListView.setLayoutManager(new LinearLayoutManager(this));
        payWayListView.setAdapter(new RechargePayWayAdapter());

        // On finger-up the grid selection is cleared so the typed amount becomes the one used;
        // returning false keeps normal focus and keyboard handling.
        otherNumInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectMoney(-1);
                    StatReporter.report(107061, 107, "");
                }
                return false;
            }
        });
        // Every edit of the custom field passes through this filter, which keeps digits only,
        // strips leading zeros typed at the start and caps the length.
        otherNumInput.setFilters(new InputFilter[]{new InputFilter() {

            /**
             input 目前只筛选数字以及位数
             */
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // temp is what the field will accept; builder is rebuilt as the resulting full
                // text only to refresh the tips.
                CharSequence temp = source;

                StringBuilder builder = new StringBuilder();

                // Length of the text that stays after the edit; for a replacement of "23" in "123"
                // (dstart 1, dend 3) it is 3 - 3 + 1 = 1.
                int destnationLength = dest.length() - dend + dstart;
                try {
                    // If the numeric check throws, the tips are cleared and the edit is dropped.
                    if (!TextWidthUtils.isNumeric(source.toString())) {
                        temp = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateOtherNumTips(builder);
                    return "";
                }

                try {
                    // 在开头输入时去掉前导零
                    if (dstart == 0 && temp.length() > 0) {
                        // For example, typing "007" at the start keeps "7", and "000" at the start
                        // becomes empty.
                        int count = temp.length();
                        int zeroCount = 0;
                        while (zeroCount < count && temp.charAt(zeroCount) == '0') {
                            zeroCount++;
                        }
                        if (zeroCount > 0) {
                            if (zeroCount < count) {
                                temp = temp.subSequence(zeroCount, count);
                            } else {
                                temp = "";
                            }
                        }

                    }
                    // With seven digits already kept and "12" typed, 2 + 7 exceeds 8, so the toast
                    // shows and only "1" is let through.
                    if (temp.length() + destnationLength > MAX_DIGITS) {
                        ToastUtils.showToastDefault("当次最多支持充值99999999帆币");
                        temp = temp.subSequence(0, MAX_DIGITS - destnationLength > 0 ? MAX_DIGITS - destnationLength : 0);
                    }

                    // An edit inside the text keeps the parts before dstart and after dend around
                    // temp; an edit at the end just appends, so "123" plus "45" gives "12345".
                    if (dstart < dest.length()) {
                        builder.append(dest.subSequence(0, dstart)).append(temp);

                        if (dend < dest.length()) {
                            builder.append(dest.subSequence(dend, dest.length()));
                        }
                    } else {
                        builder.append(dest).append(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tips are computed from the new full text, not just the inserted part.
                updateOtherNumTips(builder);
                return temp;
            }
        }});

        // The voucher presenter exists only while the switch allows vouchers; every voucher call
        // elsewhere checks it for null.
        if (QFPreference.get(RechargeSwitch.class).isCoinVoucher()) {
            coinVoucherPresenter = new ReturnCoinRollPresenter(this);
        }

    }

    /**
     * Maps each registered action to a payViewCallback result; any other action is ignored.
     */
    public BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (payViewCallback != null) {
                if (intent.getAction().equals(ACTION_RECHARGE_CANCEL)) {
                    payViewCallback.onPayResultCancel();
                } else if (intent.getAction().equals(ACTION_RECHARGE_SUCCESS)) {
                    payViewCallback.onPayResultSuccess(null);
                } else if (intent.getAction().equals(ACTION_RECHARGE_FAILED)) {
                    payViewCallback.onOrderFailed("");
                }
            }
        }
    };

    /**
     * The order matters: extras are read first, payPresenter and the listeners are set up, then
     * either a direct order or payload returns early, and only the normal path builds the layout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            statisticsKey = intent.getStringExtra("STATISTICS_KEY");
            roomId = intent.getStringExtra(EXTRA_PAY_ROOM_ID);
            selectedPayWay = (OtherPayWay) intent.getSerializableExtra(EXTRA_PAY_WAY);
            presetMoney = intent.getLongExtra(EXTRA_PAY_MONEY, 0);
            isFirstPay = intent.getBooleanExtra(EXTRA_IS_FIRST_PAY, false);
            payActivityId = intent.getIntExtra(EXTRA_PAY_ACTIVITY, 0);
            anchorId = intent.getStringExtra(EXTRA_PAY_ANCHOR_ID);

            payJson = intent.getStringExtra(EXTRA_PAY_JSON);


            // The voucher extra is read only when present, so coinTicket stays null otherwise.
            if (intent.hasExtra(EXTRA_PAY_COIN_TICKET)) {
                coinTicket = (ReturnCoinRollBean.ListBean) intent.getSerializableExtra(EXTRA_PAY_COIN_TICKET);
            }
        }
        // Built before the direct-order branches because both of them hand work to it straight
        // away.
        payPresenter = new RechargeOrderPresenter(payViewCallback, this, statisticsKey, roomId);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECHARGE_CANCEL);
        filter.addAction(ACTION_RECHARGE_SUCCESS);
        filter.addAction(ACTION_RECHARGE_FAILED);
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Needed for onRechargeEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        //入口直接下单走这
        if (presetMoney > 0) {
            // From here the screen has no content view, so later code that touches views is
            // guarded or not reached.
            isPresetPay = true;
            OrderMoneyBean orderMoneyBean = new OrderMoneyBean("", presetMoney, payActivityId, presetMoney);
            orderMoneyBean.setAnchorId(anchorId);
            payPresenter.onOrderCreated(orderMoneyBean, selectedPayWay);
            return;
        } else if (!TextUtils.isEmpty(payJson)) {

            // The payload is handed off only when it parses and a pay way was given; a parse
            // exception closes the screen, and a missing pay way falls through to the normal
            // screen.
            try {
                JsonObject payJsonPojo = new Gson().fromJson(payJson, JsonObject.class);

                if (payJsonPojo != null && selectedPayWay != null) {
                    isPresetPay = true;
                    returnedFromPay = true;
                    payPresenter.onPayRequest(payJsonPojo, selectedPayWay);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        // Reached for a plain launch, or for a payload that could not be used without throwing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.setContentViewWithTitle(R.layout.activity_recharge2, getString(R.string.recharge_title));
        initViews();
        initData();
    }

    /**
     * Unregisters the receiver and EventBus, clears any voucher left in payPresenter and releases
     * the voucher presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);

        EventBus.getDefault().unregister(this);
        if (payPresenter != null) {
            payPresenter.onCoinRollSelected(null);

        }
        if (coinVoucherPresenter != null) {
            coinVoucherPresenter.release();
        }

    }

    /**
     * Leaving the screen for any reason, including an outside pay app, sets returnedFromPay for
     * the check in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        returnedFromPay = true;

        if (bannerLayout != null) {
            bannerLayout.stopAutoScroll();
        }
    }

    /**
     * Kind 1 carries a voucher to select and redisplay, kind 2 asks for the balance to be
     * reloaded; other kinds are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeEvent(TypedPayload event) {

        switch (event.getKind()) {
            case 1:
                if (coinVoucherPresenter != null) {
                    coinVoucherPresenter.setSelectedRoll((ReturnCoinRollBean.ListBean) event.getPayload());
                    coinVoucherPresenter.refreshRollInfo();
                }
                break;
            case 2:
                refreshUserInfo();
                break;
            default:
                break;
        }

    }

    /**
     * Each resume reloads the balance and the goods, then restarts the banner scroll if banners
     * exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshPayPresenter();
        if (bannerLayout != null) {
            bannerLayout.startAutoScroll();
        }


        //从微信直接支付界面返回时关闭页面
        if (selectedPayWay != null && "weixin".equals(selectedPayWay.getName())) {
            // For the pay way whose name matches the literal above, a direct or payload pay closes
            // the screen after the user comes back from the outside screen, and the flag is reset
            // first.
            if ((payJson != null || presetMoney > 0) && isPresetPay && returnedFromPay) {
                returnedFromPay = false;
                finish();
            }
        }
    }

    /**
     * Fills the pay-way list and shows the help section only when other pay ways exist; the two
     * store rows are hidden first and shown again only for names that match.
     */
    public final void showPayWays(RechargeBean rechargeBean) {
        RechargePayWayAdapter adapter = (RechargePayWayAdapter) payWayListView.getAdapter();
        List<OtherPayWay> payWays = rechargeBean.getShowPayWays();
        // An empty list of pay ways leaves the adapter's old entries in place.
        if (adapter != null && payWays.size() > 0) {
            adapter.setPayWays(payWays, v -> onPayWayClick(payWays, v));
        }

        boolean isShowHelp = rechargeBean.getOtherPayWays() != null && rechargeBean.getOtherPayWays().size() > 0;
        otherPayWayLayout.setVisibility(isShowHelp ? View.VISIBLE : View.GONE);
        tmallPayWayLayout.setVisibility(View.GONE);
        jdPayWayLayout.setVisibility(View.GONE);
        if (!isShowHelp) {
            return;
        }
        for (OtherPayWay way : rechargeBean.getOtherPayWays()) {
            if (TextUtils.equals(way.getName(), "tmall")) {
                tmallPayWayLayout.setVisibility(View.VISIBLE);
                // Empty tips keep whatever text the row already has.
                if (!TextUtils.isEmpty(way.getTips())) {
                    tmallTipsText.setText(way.getTips());
                }
            } else if (TextUtils.equals(way.getName(), "jd")) {
                jdPayWayLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(way.getTips())) {
                    jdTipsText.setText(way.getTips());
                }
            }
        }
    }

    /**
     * Expects the adapter to tag each pay-way view with its Integer index into the same list
     * passed to setPayWays.
     */
    private void onPayWayClick(List<OtherPayWay> payWays, View view) {
        int index = (int) view.getTag();
        selectedPayWay = payWays.get(index);
    }

    /**
     * 联系客服弹窗
     */
    public final void showContactDialog(String tips) {
        // The dialog is built once, so its text comes from the tips of the first call only.
        if (contactDialog == null) {
            contactDialog = new ConfirmDialog(this,
                    TextUtils.isEmpty(tips) ? "账号未经验证,请先联系客服!" : tips,
                    R.string.cancel, R.string.contact_service);
            contactDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Opens the dialer with a number taken from a string resource;
                    // startActivitySafely handles the launch.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + getString(R.string.consult_qq)));
                    DeviceUtils.startActivitySafely(RechargeActivity.this, intent);
                    contactDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    contactDialog.dismiss();
                }
            });
        }
        contactDialog.show();
    }

    /**
     * Results from activities started for payment are passed on so payPresenter can turn them into
     * payViewCallback events.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payPresenter.onPayResult(requestCode, resultCode, data);
    }

    /**
     * Compares the view's window position with the event's window coordinates; points on the
     * view's edge count as outside.
     */
    public final boolean isTouchInside(MotionEvent event, View v) {
        if (v != null) {
            int position[] = {0, 0};
            v.getLocationInWindow(position);
            int left = position[0];
            int top = position[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
        }
        return false;
    }

    /**
     * The recharge button uses the selected grid item if there is one, otherwise the typed amount,
     * and both paths go through the voucher check before submitOrder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge_now:

                StatReporter.report(107065, 107, null);

                OrderMoneyBean orderMoneyBean = moneyAdapter.getSelectedItem();


                if (orderMoneyBean != null) {
                    long fanbi = orderMoneyBean.getFanbi();
                    // Integer division drops the remainder, so 1050 fanbi gives 10 for the voucher
                    // check.
                    long money = fanbi / 100;

                    if (coinVoucherPresenter != null) {
                        if (coinVoucherPresenter.checkUseCondition(money)) {
                            submitOrder(orderMoneyBean);
                        }
                    } else {
                        submitOrder(orderMoneyBean);
                    }

                } else {
                    // The typed path rejects an empty field and amounts under MIN_RECHARGE_FANBI
                    // before building an order.
                    String text = otherNumInput.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToastDefault("请输入要充值的帆币数");
                        return;
                    }

                    long fanbi = Long.parseLong(text);
                    // At rate 1, the minimum of 1000 fanbi converts to 10.0, the value passed to
                    // the voucher check.
                    double money = convertRate(fanbi, exchangeRate);

                    if (fanbi < MIN_RECHARGE_FANBI) {
                        ToastUtils.showToastDefault("充值金额不能少于" + MIN_RECHARGE_FANBI + "帆币");
                        return;
                    }

                    Logger.info(TAG, "money : " + money);

                    // The price label is the typed text followed by the unit string for payType.
                    String localPrice = text + (payType == PAY_TYPE_DOLLAR ? getString(R.string.dollar) : getString(R.string.yuan));
                    orderMoneyBean = new OrderMoneyBean(localPrice, fanbi, 0, fanbi);
                    if (coinVoucherPresenter != null) {

                        if (coinVoucherPresenter.checkUseCondition(money)) {
                            submitOrder(orderMoneyBean);
                        }

                    } else {
                        submitOrder(orderMoneyBean);
                    }
                }

                break;
            // Each store row is reported with its own id, then tries the store app, then its web
            // page, and falls back to a fixed shop URL.
            case R.id.rl_other_pay_way_tmall:
                JSONObject object = new JSONObject();
                try {
                    object.put("bugid", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StatReporter.report(107066, 107, object.toString());

                if (ShopLauncher.tryOpenTmallApp(this, null)) {
                    break;
                } else if (ShopLauncher.tryOpenTmallH5(this, null)) {
                    break;
                }
                ShopLauncher.openShopUrl(this, "https://tmallshop.example");
                break;
            case R.id.rl_other_pay_way_jd:
                JSONObject object1 = new JSONObject();
                try {
                    object1.put("bugid", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                StatReporter.report(107066, 107, object1.toString());

                if (ShopLauncher.tryOpenJdApp(this, null)) {
                    break;
                }
                ShopLauncher.openShopUrl(this, "https://jdshop.example/index.html");
                break;

            // Opens the recharge agreement page in the in-app web view.
            case R.id.tv_order_charge_deal:
                QFWebViewActivity.openUrl(mActivity, "https://help.example/recharge.html");
                break;
            default:
                break;
        }
    }

    /**
     * A balance of zero or less is shown as "0".
     */
    public final void showCoinBalance(UserInfoBean userInfo) {
        if (userInfo.getCoin() > 0) {
            fanbiSumText.setText(String.valueOf(userInfo.getCoin()));
        } else {
            fanbiSumText.setText("0");
        }
    }

    /**
     * Saves the fetched user info before showing its balance, so the stored copy and the screen
     * match.
     */
    public final void refreshUserInfo() {
        QianfanApi.fetchUserCenterInfo(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSuccess(@NonNull UserInfoBean userInfo) {
                UserPrefs.saveUserInfo(mActivity, userInfo);
                showCoinBalance(userInfo);
            }
        });
    }


    /**
     * Turns the title bar's right text into a customer-service button that opens the customer
     * message screen.
     */
    @Override
    public void initRightTitle(TextView tvService) {
        tvService.setText(R.string.recharge_contact_customer_service);
        tvService.setTextSize(15f);
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageActivity.startFromCustomer(RechargeActivity.this);

            }
        });
    }
}
