/*
 * Shows one owned prop in a dialog and lets the user spend some of it. The prop arrives as a
 * Serializable argument and is read back in onCreate. When initViews runs, updateView fills the
 * views from it; only prop types 9 and 11 fill them, and any other type leaves the layout as
 * inflated. Pressing exchange parses the typed count, checks the coin balance for type 9 and calls
 * QianfanApi.useProp. On a success code the dialog closes and posts MyToolsFragment.EVENT_REFRESH,
 * which the tools list reacts to.
 */
package com.sohu.qianfan.modules.tools.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

import app.image.ConfigHolder;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.DebounceGuard;
import app.util2.QianfanApi;

import org.greenrobot.eventbus.EventBus;
import app.net.ResponseCallback;

/**
 * 礼物折扣卡片
 */

public class GiftDiscountDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "GiftDiscountDialogFragment";

    public ImageView picImage;
    public TextView discountText;
    public TextView nameText;
    public TextView originalPriceText;
    public TextView numText;//使用数量
    public TextView currentPriceText;//使用价格
    public Button exchangeButton;
    public EditText useNumInput;

    /**
     * Prop being shown, taken from the "listbean" argument in onCreate; when no arguments were set
     * it stays null, and then updateView and the exchange button do nothing.
     */
    public ToolsBean.ListBean bean;
    /**
     * Count parsed from useNumInput on the last exchange press; the success callback reads it
     * later to build the experience toast.
     */
    public int useNum;
    /**
     * Coin cost of the last type 9 exchange, useNum times the per-card coin price; it is not
     * recomputed for other types and only the type 9 balance check reads it.
     */
    public long totalCoin;

    /**
     * The "listbean" key must match the one onCreate reads back.
     */
    public static GiftDiscountDialogFragment newInstance(ToolsBean.ListBean obj) {
        GiftDiscountDialogFragment giftDiscountDialogFragment = new GiftDiscountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listbean", obj);
        giftDiscountDialogFragment.setArguments(bundle);
        return giftDiscountDialogFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tools_gift_discount_exchange;
    }

    @Override
    public void initViews() {
        picImage = (ImageView) findView(R.id.iv_tools_gift_discount_pic);
        discountText = (TextView) findView(R.id.tv_tools_gift_discount);
        nameText = (TextView) findView(R.id.tv_tools_gift_discount_name);
        originalPriceText = (TextView) findView(R.id.tv_tools_gift_discount_ori_price);
        numText = (TextView) findView(R.id.tv_tools_gift_discount_num);
        currentPriceText = (TextView) findView(R.id.tv_tools_gift_discount_cur_price);
        exchangeButton = (Button) findView(R.id.btn_tools_gift_discount_exchange);
        useNumInput = (EditText) findView(R.id.et_tools_gift_discount_use_num);
        // The count starts at 1, so pressing exchange without typing uses one card.
        useNumInput.setText("1");
        exchangeButton.setOnClickListener(this);
        findView(R.id.iv_tools_gift_discount_close).setOnClickListener(this);
        // Filled only after every view reference above is set, because updateView writes to all of
        // them.
        updateView();
    }

    public final void updateView() {
        if (bean == null) return;
        switch (bean.getPropType()) {
            case 9:
                // 礼物折扣卡
                ConfigHolder.getFreshConfig().displayWithDefaults(bean.getExtInfo().getGiftImg(), picImage);
                discountText.setText(context.getString(R.string.my_tools_gift_discount, bean.getAttach()));
                nameText.setText(bean.getExtInfo().getGiftName());
                // Prices here are totals for every card held, not for the typed count: an original
                // coin price of 50 with num 3 shows 150.
                originalPriceText.setText(context.getString(R.string.my_tools_fan_coin, bean.getExtInfo().getOriginalCoin() * bean.getNum()));
                numText.setText(context.getString(R.string.my_tools_num, bean.getNum()));
                // Html.fromHtml lets the string resource carry markup around the discounted total.
                currentPriceText.setText(Html.fromHtml(getString(R.string.my_tools_curr_price, bean.getExtInfo().getCoin() * bean.getNum())));
                break;
            case 11:
                // 经验卡
                picImage.setImageResource(R.drawable.ic_my_tools_experience_card_use);
                discountText.setVisibility(View.GONE);
                nameText.setText(bean.getPropName());
                // For type 11 the propId value serves as the experience each card gives, so propId
                // 100 with num 2 shows 200 on the line below.
                originalPriceText.setText(context.getString(R.string.my_tools_experience, bean.getPropId()));
                numText.setText(context.getString(R.string.my_tools_num, bean.getNum()));
                currentPriceText.setText(Html.fromHtml(getString(R.string.my_tools_value, bean.getPropId() * bean.getNum())));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Presses that DebounceGuard reports within its 500 ms window are dropped before either
        // button is handled.
        if (DebounceGuard.isDebounced(view, 500)) return;
        switch (view.getId()) {
            case R.id.btn_tools_gift_discount_exchange:
                if (bean == null) return;
                try {
                    // Empty or non-numeric text ends the press silently, with no request and no
                    // message.
                    useNum = Integer.parseInt(useNumInput.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (bean.getPropType() == 9) {
                    // Example: 3 cards at a coin price of 100 give totalCoin 300, which is then
                    // compared with the balance from UserPrefs.
                    totalCoin = useNum * bean.getExtInfo().getCoin();
                }
                if (bean.getPropType() == 9 && totalCoin > UserPrefs.getCoin()) {
                    // With too few coins the recharge prompt opens and no request is sent; type 11
                    // never reaches this branch.
                    RechargeActivity.showRechargeConfirmById(context, "home|pay", -1L, R.string.my_tools_fanbi_not_enough);
                    return;
                }

                // The request carries the item id, prop id and type, the current user and the
                // typed count; the server decides the outcome.
                QianfanApi.useProp(bean.getId(), bean.getPropId(), bean.getPropType(), UserPrefs.getUserId(), useNum, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(@NonNull JsonObject jsonObject) throws Exception {
                        int code = jsonObject.get("code").getAsInt();
                        String explain = jsonObject.get("explain").getAsString();
                        // Only code 1 counts as success; any other code shows the server's explain
                        // text and leaves the dialog open.
                        if (code == 1) {
                            dismiss();
                            // MyToolsFragment's subscriber answers this string by calling
                            // stopRefresh on its list.
                            EventBus.getDefault().post(MyToolsFragment.EVENT_REFRESH);
                            if (bean.getPropType() == 9){
                                ToastUtils.showToastRes(R.string.mall_gold_bean_exchange_gift_success);
                            }else if (bean.getPropType() == 11) {
                                // Experience gained is useNum times propId, for example 2 cards
                                // with propId 100 report 200.
                                ToastUtils.showToastDefault(context.getString(R.string.my_tools_experience_exchange_success, useNum * bean.getPropId()));
                            }
                        } else {
                            ToastUtils.showToastDefault(explain);
                        }
                    }

                    @Override
                    public void onError(int errorType, @NonNull String msg) throws Exception {
                        super.onError(errorType, msg);
                        ToastUtils.showToastDefault(msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        // Failures get only the default handling, with no toast here.
                        super.onFail(t);
                    }
                });
                break;
            case R.id.iv_tools_gift_discount_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The fragment lifecycle runs onCreate before any view is created, so bean is already
            // set when the views are first filled.
            bean = (ToolsBean.ListBean) getArguments().getSerializable("listbean");
        }
    }
}
