/*
 * First step of the gold bean exchange: shows a commodity, lets the user pick a count and checks
 * the cost against the balance passed in. newInstance stores the commodity and the balance,
 * onCreate reads them back, and initViews binds the views and registers this fragment as click
 * listener and text watcher. The count field is the shared state. The minus and add buttons change
 * count and rewrite the edit text, and afterTextChanged then reparses the text, clamps it, updates
 * the buttons and recomputes totalGoldBean. Exchange either calls the activity-scoped
 * ExchangeViewModel or opens IxviNiaConfirmDialogFragment, depending on a stored tip flag.
 */
package com.sohu.qianfan.modules.ixvinia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.ixvinia.bean.Commodity;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

import app.util.ToastUtils;

import app.image.ConfigHolder;

import app.ixvinia.ExchangeViewModel;

/**
 * 兑换金豆弹窗，第一步
 */
public class IxviNiaExchangeDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextWatcher {
    public static final String EXTRA_COMMODITY = "extra_commodity";
    public static final String EXTRA_COMMODITY_NUM = "extra_commodity_num";
    public static final String EXTRA_GOLD_BEAN = "extra_gold_bean";
    public static final String SP_MALL_GOLD_BEAN = "sp_mall_gold_bean";
    public static final String SP_KEY_FLAG_TIP = "sp_mall_gold_bean_flag_tip";

    public Commodity commodity;
    /**
     * Set only in onCreate, so every check uses the balance from when the dialog opened.
     */
    public int goldBeanBalance;
    /**
     * Unit price times count; it starts as the price of one unit and is recomputed on each text
     * change.
     */
    public int totalGoldBean;
    public int count = 1;

    public Button minusButton;
    public Button addButton;
    public EditText countEdit;
    public TextView totalPriceView;
    public Button exchangeButton;

    public static IxviNiaExchangeDialogFragment newInstance(Commodity commodity, int ixviNia) {
        IxviNiaExchangeDialogFragment fragment = new IxviNiaExchangeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_COMMODITY, commodity);
        args.putInt(EXTRA_GOLD_BEAN, ixviNia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commodity = getArguments().getParcelable(EXTRA_COMMODITY);
            goldBeanBalance = getArguments().getInt(EXTRA_GOLD_BEAN);
        }
    }

    @Override
    public void initViews() {
        ImageView ivCommodity = (ImageView) findView(R.id.iv_commodity_pic);
        TextView tvName = (TextView) findView(R.id.tv_commodity_name);
        tvName.getPaint().setFakeBoldText(true);
        TextView tvPrice = (TextView) findView(R.id.tv_commodity_price);
        countEdit = (EditText) findView(R.id.et_commodity);
        minusButton = (Button) findView(R.id.btn_commodity_minus);
        addButton = (Button) findView(R.id.btn_commodity_add);
        totalPriceView = (TextView) findView(R.id.tv_commodity_price_total);
        exchangeButton = (Button) findView(R.id.btn_commodity_exchange);
        ImageView ivClose = (ImageView) findView(R.id.iv_commodity_close);

        ivClose.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // This is registered before the setText below, so that call already runs afterTextChanged
        // and sets the buttons and the total for the starting count.
        countEdit.addTextChangedListener(this);

        // A limit of 1 allows a single unit only, so both step buttons are disabled from the
        // start.
        if (commodity.getNumLimit() == 1) {
            minusButton.setEnabled(false);
            addButton.setEnabled(false);
            minusButton.setBackgroundResource(R.drawable.ic_mall_gold_bean_minus_disable);
            addButton.setBackgroundResource(R.drawable.ic_mall_gold_bean_add_disable);
        }

        totalGoldBean = commodity.getIxviNia();
        totalPriceView.setText(context.getString(R.string.mall_gold_bean_price_total, totalGoldBean));

        // Shows the not-enough label when the balance is below the price of one unit.
        exchangeButton.setText(goldBeanBalance < totalGoldBean ? R.string.mall_gold_bean_not_enough : R.string.mall_gold_bean_exchange);

        countEdit.setText(String.valueOf(count));
        countEdit.setSelection(countEdit.getText().toString().length());

        if (commodity != null) {
            ConfigHolder.getFreshConfig().displayWithDefaults(commodity.getPic(), ivCommodity);
            tvName.setText(commodity.getGiftName());
            tvPrice.setText(context.getString(R.string.mall_gold_bean_price, commodity.getIxviNia()));

        }
        TextView tvTips = (TextView) findView(R.id.tv_commodity_tips);
        tvTips.setText(commodity.getNumMsg());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_bean_exchange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_commodity_close:
                dismiss();
                break;
            case R.id.btn_commodity_minus:
                // Decrements, then clamps: 3 becomes 2, while 1 becomes 0 and is raised back to 1.
                // The setText then runs afterTextChanged.
                count = Math.max(--count, 1);
                countEdit.setText(String.valueOf(count));
                countEdit.setSelection(countEdit.getText().toString().length());
                break;
            case R.id.btn_commodity_add:
                // Nothing is checked here; the setText below runs afterTextChanged, which pulls
                // the count back to a positive limit.
                count++;
                countEdit.setText(String.valueOf(count));
                countEdit.setSelection(countEdit.getText().toString().length());
                break;
            case R.id.btn_commodity_exchange:
                if (TextUtils.isEmpty(countEdit.getText())) {
                    ToastUtils.showToastDefault("请输入正确的数量");
                    return;
                }
                // Only a total above the balance is refused, so a balance of 90 with a total of 90
                // proceeds.
                if (totalGoldBean > goldBeanBalance) {
                    ToastUtils.showToastDefault("余额不足");
                    return;
                }
                exchangeCommodity(commodity, count);
                break;
            default:
                break;
        }
    }

    public final void exchangeCommodity(Commodity commodity, int count) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(SP_MALL_GOLD_BEAN, Activity.MODE_PRIVATE);
        // The flag reads true until IxviNiaConfirmDialogFragment stores false, so the confirm step
        // is shown by default.
        boolean tip = preferences.getBoolean(SP_KEY_FLAG_TIP, true);
        if (!tip) {
            ExchangeViewModel viewModel = ViewModelProviders.of(getActivity()).get(ExchangeViewModel.class);
            viewModel.exchange(commodity, count);

            dismiss();
        } else {
            showConfirmDialog();
        }
    }

    public final void showConfirmDialog() {
        // The confirm dialog receives the current commodity and count and is shown on the
        // activity's fragment manager, which requires context to be an AppCompatActivity. This
        // first step then closes.
        IxviNiaConfirmDialogFragment fragment = IxviNiaConfirmDialogFragment.newInstance(commodity, count);
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "IxviNiaConfirmDialogFragment");
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This sets the count field, not a parameter: empty text becomes 0, and anything else is
        // parsed as an integer.
        count = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
        // Zero shows a toast and resets the count to 1. The setText re-enters this method once
        // with "1", which passes both checks.
        if (this.count == 0) {
            ToastUtils.showToastRes(R.string.mall_gold_bean_toast_min);
            count = 1;
            countEdit.setText(String.valueOf(count));
            countEdit.setSelection(countEdit.getText().toString().length());
        } else if (commodity.getNumLimit() > 0 && this.count > commodity.getNumLimit()) {
            ToastUtils.showToastDefault("当前最多兑换数量为" + commodity.getNumLimit());
            count = commodity.getNumLimit();
            countEdit.setText(String.valueOf(count));
            countEdit.setSelection(countEdit.getText().toString().length());
        }

        // Add stays enabled only below the limit: with a limit of 5, a count of 4 enables it and 5
        // disables it.
        if (count < commodity.getNumLimit()) {
            addButton.setEnabled(true);
            addButton.setBackgroundResource(R.drawable.ic_mall_gold_bean_add_enable);
        } else {
            addButton.setEnabled(false);
            addButton.setBackgroundResource(R.drawable.ic_mall_gold_bean_add_disable);
        }

        // Minus is enabled only above 1, so the step buttons cannot take the count below 1.
        if (count > 1) {
            minusButton.setEnabled(true);
            minusButton.setBackgroundResource(R.drawable.ic_mall_gold_bean_minus_enable);
        } else {
            minusButton.setEnabled(false);
            minusButton.setBackgroundResource(R.drawable.ic_mall_gold_bean_minus_disable);
        }

        // For example, a price of 30 and a count of 3 give 90. With a balance of 80, the final
        // label set below reads not enough.
        totalGoldBean = commodity.getIxviNia() * count;
        if (totalGoldBean >= goldBeanBalance) {
            exchangeButton.setText(R.string.mall_gold_bean_not_enough);
        } else {
            exchangeButton.setText(R.string.mall_gold_bean_exchange);
        }
        // 更新UI
        totalPriceView.setText(context.getString(R.string.mall_gold_bean_price_total, totalGoldBean));
        exchangeButton.setText(goldBeanBalance < totalGoldBean ? R.string.mall_gold_bean_not_enough : R.string.mall_gold_bean_exchange);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }
}
