/*
 * Shows a vehicle passed in the start intent, lets the user pick one of up to five of its price
 * options, and buys it. bindVehicleData builds one radio button per price option, and
 * onCheckedChanged maps the checked button's id back to a price index, storing it in selectedPrice
 * and showing its coin cost. onClick checks for a selection and a login, then hands the order
 * parameters to submitBuy. initViews must run before bindVehicleData so the listener is already
 * attached when the default option is checked.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.bean.VehicleBean;
import com.sohu.qianfan.bean.VehiclePriceBean;
import com.sohu.qianfan.recharge.RechargeActivity;

import app.image.ConfigHolder;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.ToastUtils;
import app.util.UserPrefs;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.TreeMap;

/**
 * 购买座驾；
 */
public class MallCarBuyActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent key under which start puts the VehicleBean and bindVehicleData reads it back.
     */
    public static final String EXTRA_DATA = "data";
    public TextView moneyText;
    public ImageView carImage;
    public RadioGroup priceGroup;
    public View buyButton;

    public VehicleBean vehicle;
    /**
     * Stays null until a radio button is checked, which also happens when the vehicle has no price
     * options; onClick then does nothing.
     */
    public VehiclePriceBean selectedPrice;

    public static void start(Activity activity, VehicleBean bean) {
        Intent intent = new Intent(activity, MallCarBuyActivity.class);
        intent.putExtra(EXTRA_DATA, bean);
        activity.startActivity(intent);
    }

    /**
     * The buy button is disabled for the whole request and re-enabled in onFinish, so repeated
     * taps do not send duplicate orders.
     */
    public final void submitBuy(final TreeMap<String, String> params, final String goodsName, final String price) {
        buyButton.setEnabled(false);
        QianfanApi.buyGoods(params, new ResponseCallback<BuyResultMessage>() {
            @Override
            public void onSuccess(@NonNull BuyResultMessage buyResultMessage) throws Exception {
                // Reports the order with the server's order id and the price string built in
                // onClick, then stores the coin balance returned by the server.
                StatReporter.reportOrder("mall|car", String.valueOf(buyResultMessage.getOrderId()), price, StatsParams.getInstance());
                UserPrefs.saveCoin(buyResultMessage.getCoin());
                // 跳转购买结果页
                MallBuyResultActivity.start(MallCarBuyActivity.this, true, goodsName, 1);
            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                // Code 103 shows a no-permission toast and code 104 opens the recharge
                // confirmation; any other code shows the server's message.
                switch (code) {
                    case 103:
                        ToastUtils.showToastDefault("没有权限购买该礼物");
                        break;
                    case 104:
                        RechargeActivity.showRechargeConfirmById(MallCarBuyActivity.this, "home|pay", -1L, R.string.no_money);
                        break;
                    default:
                        ToastUtils.showToastDefault(message);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.live_network_error);
            }

            @Override
            public void onFinish() {
                buyButton.setEnabled(true);
            }
        });
    }

    /**
     * Returns early with no buttons when the intent has no vehicle, or when its price list is null
     * or empty.
     */
    public final void bindVehicleData() {
        vehicle = getIntent().getParcelableExtra(EXTRA_DATA);
        if (vehicle == null) return;
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_car).displayWithDefaults(vehicle.img, carImage);
        if (vehicle.price == null || vehicle.price.isEmpty()) return;
        // Capped at five because only five radio ids exist; with 7 options, buttons are built for
        // indexes 0 to 4 only.
        int size = vehicle.price.size() > 5 ? 5 : vehicle.price.size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_vehicle_price, priceGroup, false);
            // Button i gets the i-th fixed id, and onCheckedChanged relies on this same order to
            // turn an id back into list index i.
            view.setId(i == 0 ? R.id.vehicle_radio_buy1 : i == 1 ? R.id.vehicle_radio_buy2 : i == 2 ? R.id.vehicle_radio_buy3 : i == 3 ? R.id.vehicle_radio_buy4 : R.id.vehicle_radio_buy5);
            ((RadioButton) view).setText(vehicle.price.get(i).subject);
            priceGroup.addView(view);
            // Checking the last button built (index 4 when there are 7 options) fires
            // onCheckedChanged, which sets selectedPrice and the cost text.
            if (i == size - 1) ((RadioButton) view).setChecked(true); // 默认选中
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_carbuy, "购买座驾");
        initViews();
        // Must follow initViews, which finds priceGroup and attaches the listener used by
        // bindVehicleData.
        bindVehicleData();
    }

    public void initViews() {
        carImage = findViewById(R.id.iv_car_buy_head);
        priceGroup = findViewById(R.id.rg_car_buy_month);
        moneyText = findViewById(R.id.tv_car_buy_money);
        buyButton = findViewById(R.id.btn_buy_car_bnt);
        buyButton.setOnClickListener(this);
        priceGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.vehicle_radio_buy1:
                selectedPrice = vehicle.price.get(0);
                break;
            case R.id.vehicle_radio_buy2:
                selectedPrice = vehicle.price.get(1);
                break;
            case R.id.vehicle_radio_buy3:
                selectedPrice = vehicle.price.get(2);
                break;
            case R.id.vehicle_radio_buy4:
                selectedPrice = vehicle.price.get(3);
                break;
            case R.id.vehicle_radio_buy5:
                selectedPrice = vehicle.price.get(4);
                break;
        }
        // For an id outside the five cases, the previous selection and its text stay unchanged.
        if (selectedPrice != null) {
            moneyText.setText(selectedPrice.coin + "帆币");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_car_bnt: // 购买
                if (selectedPrice == null) return;
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivityDialog.startLoginActivity(this);
                    return;
                }
                // The sorted map holds the user's id, the vehicle id and the chosen option's type
                // as the time level. The goods name joins the vehicle and option subjects, and the
                // coin cost is passed on as the price for the stats report.
                final TreeMap<String, String> params = new TreeMap<>();
                params.put("anchor", UserPrefs.getUserId());
                params.put("goodsId", vehicle.id);
                params.put("timeLevel", selectedPrice.type+"");
                submitBuy(params, vehicle.subject + selectedPrice.subject, selectedPrice.coin + "");
                break;

        }
    }
}
