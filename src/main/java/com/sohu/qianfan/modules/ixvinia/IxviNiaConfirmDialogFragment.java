/*
 * Second step of the exchange: asks the user to confirm spending gold beans on a commodity and a
 * count. IxviNiaExchangeDialogFragment creates it through newInstance while its tip flag is still
 * true. onCreate reads both values back from the arguments, and initViews shows the total price.
 * Both confirm choices pass the pair to the activity-scoped ExchangeViewModel; the no-tip choice
 * first stores false under the shared flag so later exchanges skip this dialog.
 */
package com.sohu.qianfan.modules.ixvinia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.ixvinia.bean.Commodity;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

import app.ixvinia.ExchangeViewModel;

/**
 * 兑换金豆弹窗，第二步
 */
public class IxviNiaConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public Commodity commodity;
    /**
     * Units chosen in the first step, which already keeps it at 1 or more and at or below a
     * positive limit.
     */
    public int count;

    /**
     * These keys repeat the values of IxviNiaExchangeDialogFragment.EXTRA_COMMODITY and
     * EXTRA_COMMODITY_NUM as literals. They must stay equal to what onCreate reads.
     */
    public static IxviNiaConfirmDialogFragment newInstance(Commodity commodity, int count) {
        IxviNiaConfirmDialogFragment fragment = new IxviNiaConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_commodity", commodity);
        args.putInt("extra_commodity_num", count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commodity = getArguments().getParcelable("extra_commodity");
            count = getArguments().getInt("extra_commodity_num");
        }
    }

    @Override
    public void initViews() {
        TextView tvConfirm = (TextView) findView(R.id.tv_mall_gold_bean_confirm);
        TextView tvNoTip = (TextView) findView(R.id.tv_mall_gold_bean_confirm_no_tip);
        TextView tvTip = (TextView) findView(R.id.tv_mall_gold_bean_confirm_tip);
        TextView tvCancel = (TextView) findView(R.id.tv_mall_gold_bean_confirm_cancel);

        // The shown total is unit price times count, e.g. a price of 30 and a count of 3 gives 90.
        tvConfirm.setText(getString(R.string.mall_gold_bean_confirm, commodity.getIxviNia() * count));
        tvNoTip.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_bean_confirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirms and also turns off future confirmations, so the next exchange from the
            // first step goes straight to the ViewModel.
            case R.id.tv_mall_gold_bean_confirm_no_tip:
                disableTip();
                sendCommodity(commodity, count);
                dismiss();
                break;
            // Confirms this once and leaves the flag as it is, so the next exchange asks again.
            case R.id.tv_mall_gold_bean_confirm_tip:
                sendCommodity(commodity, count);
                dismiss();
                break;
            case R.id.tv_mall_gold_bean_confirm_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public final void sendCommodity(Commodity commodity, int count) {
        // With no host activity there is no scope for the ViewModel, and the exchange is dropped.
        if (getActivity() == null) {
            return;
        }
        // The ViewModel is scoped to the host activity, so this is the same instance
        // IxviNiaExchangeDialogFragment uses when it skips confirmation.
        ExchangeViewModel viewModel = ViewModelProviders.of(getActivity()).get(ExchangeViewModel.class);
        viewModel.exchange(commodity, count);
    }

    public final void disableTip() {
        // Same prefs file and key that IxviNiaExchangeDialogFragment.exchangeCommodity reads. A
        // value of false makes that dialog exchange directly.
        SharedPreferences preferences = context.getSharedPreferences(IxviNiaExchangeDialogFragment.SP_MALL_GOLD_BEAN, Activity.MODE_PRIVATE);
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean(IxviNiaExchangeDialogFragment.SP_KEY_FLAG_TIP, false).apply();
    }
}
