/*
 * Lets the user pick a guard duration for an anchor, shows its price and sends a purchase request.
 * onCreate binds views, selects the one-year option, asks the server for the price list and wires
 * the click handlers; the price list arrives later through callback objects that are handed this
 * activity. selectedOption is both the key updatePrice uses to pick a GuardPriceBean from
 * priceListBean and the timeLevel sent with the purchase. Buying does nothing until the list has
 * arrived and updatePrice has set selectedPrice. After a failed purchase, a dialog can send the
 * user on to recharge.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.GuardListBean;
import com.sohu.qianfan.bean.GuardPriceBean;
import com.sohu.qianfan.bean.GuardPriceListBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.view.TitleBar;
import com.sohu.qianfan.utils.StatusBarUtils;
import com.sohu.qianfan.utils.ApiClient;

import helper.GuardHelper;
import stats.report.StatParams;
import stats.report.StatReporter;
import guard.GuardDialog;
import guard.PaymentHelper;

import java.util.TreeMap;

public class BuyGuardActivity extends BaseActivity implements View.OnClickListener, GuardDialog.GuardDialogListener {

    public String tag = "BuyGuardActivity";

    // 总额
    private TextView priceView;
    // 原价
    private TextView costPriceView;
    // 守护时长
    private TextView timeView;
    // 守护对象
    private TextView targetView;
    // 三十天
    private TextView thirtyDayView;
    // 九十天
    private TextView ninetyDayView;
    //半年
    private TextView halfYearView;
    //一年
    private TextView yearView;
    //确定
    Button buyButton;
    //GuardDialog
    private GuardDialog guardDialog;
    //当前的Price bean
    GuardPriceBean selectedPrice;
    //守护列表
    GuardPriceListBean priceListBean;
    PaymentHelper paymentHelper;
    GuardHelper guardHelper;
    GuardListBean guardListBean;

    public static final String EXTRA_ANCHOR_ID = "anchor_id";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_ROOM_ID = "room_id";

    // 30天
    private final int optionThirty = 4;
    // 90天
    private final int optionNinety = 5;
    //半年
    private final int optionHalfYear = 6;
    //一年
    private final int optionYear = 7;

    /**
     * Stays -1 until the first selection; initData sets it to optionYear before any price has
     * loaded.
     */
    private int selectedOption = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_guard);
        initTitleBar();
        findViews();
        initData();
        initListeners();

    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setLeftText(getResources().getString(R.string.buy_guard));
        titleBar.setLeftViewOnClickListener(new BackClickListener(this));
        StatusBarUtils.setStatusBarColor(this, R.color.black);
    }

    private void findViews() {
        targetView = (TextView) findViewById(R.id.tv_buy_guard_target);
        timeView = (TextView) findViewById(R.id.tv_buy_guard_time);
        thirtyDayView = (TextView) findViewById(R.id.tv_buy_guard_thirty);
        ninetyDayView = (TextView) findViewById(R.id.tv_buy_guard_ninety);
        halfYearView = (TextView) findViewById(R.id.tv_buy_guard_half_year);
        yearView = (TextView) findViewById(R.id.tv_buy_guard_year);

        buyButton = (Button) findViewById(R.id.bt_buy_guard_sure);
        priceView = (TextView) findViewById(R.id.tv_buy_guard_price);
        costPriceView = (TextView) findViewById(R.id.tv_buy_guard_cost_price);

    }

    private void initData() {
        //数据初始化
        targetView.setText("" + getIntent().getStringExtra(EXTRA_NICKNAME));
        // 7 is optionYear, so the one-year button starts highlighted. priceListBean is still null
        // at this point, so updatePrice shows no price yet.
        selectTimeLevel(7);
        requestPriceList();
        // paymentHelper must exist before initListeners runs, because that method sets its
        // listener.
        paymentHelper = new PaymentHelper(this);
    }

    private void initListeners() {
        thirtyDayView.setOnClickListener(this);
        ninetyDayView.setOnClickListener(this);
        halfYearView.setOnClickListener(this);
        yearView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        paymentHelper.setListener(new PayHelperListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy_guard_thirty:
                selectTimeLevel(optionThirty);
                break;

            case R.id.tv_buy_guard_ninety:
                selectTimeLevel(optionNinety);
                break;

            case R.id.tv_buy_guard_half_year:
                selectTimeLevel(optionHalfYear);
                break;

            case R.id.tv_buy_guard_year:
                selectTimeLevel(optionYear);
                break;

            case R.id.bt_buy_guard_sure:
                buyGuard();
                break;
        }
    }

    private void selectTimeLevel(int itemId) {
        // All four buttons are reset first so that exactly one of them ends up highlighted after
        // the switch.
        resetTimeButtons();
        int strId = -1;
        switch (itemId) {
            case optionThirty:
                setSelectedStyle(thirtyDayView);
                strId = R.string.thirty_day;
                break;

            case optionNinety:
                setSelectedStyle(ninetyDayView);
                strId = R.string.ninety_day;
                break;

            case optionHalfYear:
                setSelectedStyle(halfYearView);
                strId = R.string.half_year;
                break;

            case optionYear:
                setSelectedStyle(yearView);
                strId = R.string.one_year;
                break;
        }

        // Stored before updatePrice is called so the price lookup uses the new option.
        selectedOption = itemId;

        timeView.setText(getResources().getString(strId));

        updatePrice();
    }

    private void resetTimeButtons() {
        setUnselectedStyle(thirtyDayView);
        setUnselectedStyle(ninetyDayView);
        setUnselectedStyle(halfYearView);
        setUnselectedStyle(yearView);
    }

    private void setUnselectedStyle(TextView view) {
        view.setTextColor(getResources().getColor(R.color.common_blue_text_color));
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void setSelectedStyle(TextView view) {
        view.setTextColor(getResources().getColor(R.color.white));
        view.setBackgroundColor(getResources().getColor(R.color.common_red_text_color));
    }

    /**
     * The request parameters are fixed. The answer goes to the success or failure callback and is
     * not returned here.
     */
    private void requestPriceList() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("page", "1");
        params.put("rows", "5");
        params.put("type", "2");
        params.put("type2", "0");
        ApiClient.getGuardPriceList(new GuardPriceSuccessCallback(this), new GuardPriceFailCallback
                (this), params);
    }

    /**
     * Not private, so code outside this class's own methods, such as the price-list callbacks
     * given this activity, can refresh the display. It does nothing until priceListBean is set,
     * and an option outside 4 to 7 leaves selectedPrice as it was.
     */
    final void updatePrice() {
        if (priceListBean != null) {
            switch (selectedOption) {
                case optionThirty:
                    selectedPrice = priceListBean.getT4();
                    break;

                case optionNinety:
                    selectedPrice = priceListBean.getT5();
                    break;

                case optionHalfYear:
                    selectedPrice = priceListBean.getT6();
                    break;

                case optionYear:
                    selectedPrice = priceListBean.getT7();
                    break;
            }

            if (selectedPrice != null) {
                priceView.setText(selectedPrice.getCoin() + getResources().getString(R.string.hubi));
                // The struck-through original price is written only when it is higher than the
                // current coin price, for example an original of 3000 against a price of 2500.
                if (selectedPrice.getOriginalCoin() > selectedPrice.getCoin()) {
                    String costPrice = getString(R.string.cost_price) + selectedPrice.getOriginalCoin() + "帆币)";
                    SpannableString sS = new SpannableString(costPrice);
                    sS.setSpan(new StrikethroughSpan(), 0, sS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    costPriceView.setText(sS);
                }
            }
        }
    }

    private void buyGuard() {
        // No request is sent until a price has been resolved and the intent carries a non-empty
        // anchor id.
        if (selectedPrice != null) {
            String anchorId = getIntent().getStringExtra(EXTRA_ANCHOR_ID);
            String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
            final String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
            if(!TextUtils.isEmpty(anchorId)) {
                // Loading is shown before the request goes out. The success and failure callbacks
                // receive the nickname and room id to pass on.
                paymentHelper.showLoading();
                StatReporter.reportEvent("room|protect", StatParams.getInstance());
                TreeMap<String, String> map = new TreeMap();
                map.put("anchor", anchorId);
                map.put("goodsId", "" + guardListBean.getId());
                // The selected option code, 4 to 7, is sent as the time level.
                map.put("timeLevel", "" + selectedOption);
                map.put("roomId", "" + roomId);
                ApiClient.buyGuard(new BuyGuardSuccessCallback(this, nickname, roomId),
                        new BuyGuardFailCallback(this, nickname, roomId), map);
            }
        }
    }

    final void showBuyFailDialog() {
        // The dialog is built once and reused on later failures; this activity listens to both of
        // its buttons.
        if (guardDialog == null) {
            guardDialog = new GuardDialog(this, R.string.buy_guard_fail_hint,
                    R.string.back, R.string.recharge_now);
            guardDialog.setListener(this);
        }
        guardDialog.show();
    }

    @Override
    public void onCancel() {
        guardDialog.dismiss();
    }

    @Override
    public void onRecharge() {
        // The coin price is divided by 100 and rounded up before it is passed on: 2500 gives 25
        // and 2550 gives 26. This runs only from the failure dialog, which appears after a
        // purchase attempt, and a purchase attempt needs selectedPrice to be set.
        RechargeActivity.openRecharge(this, "room|pay", (int) Math.ceil(selectedPrice.getCoin() / 100f));
        guardDialog.dismiss();
    }

    /**
     * Launches this screen. initData and buyGuard read all three values back from the intent
     * extras.
     */
    public static void start(Context context, String anchorId, String anchorName, String roomId) {
        Intent intent = new Intent(context, BuyGuardActivity.class);
        intent.putExtra(BuyGuardActivity.EXTRA_ANCHOR_ID, anchorId);
        intent.putExtra(BuyGuardActivity.EXTRA_NICKNAME, anchorName);
        intent.putExtra(BuyGuardActivity.EXTRA_ROOM_ID, roomId);
        context.startActivity(intent);
    }
}
