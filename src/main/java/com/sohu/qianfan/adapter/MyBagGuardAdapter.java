/*
 * Binds the user's backpack guard list and renews expired guards. Every row gets the same style,
 * chosen by the fragment's isAlive flag. Expired rows get a status view whose tap goes through
 * ActivateClickListener and ActivateConfirmListener into buyGoods. buyGoods sends the purchase and
 * routes the outcome to a toast, a recharge prompt or the result screen. On success it also asks
 * the fragment to scroll to the top and stop refreshing.
 */
package com.sohu.qianfan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.bean.MyGuardBean;
import com.sohu.qianfan.modules.backpack.fragment.BackPackGuardFragment;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.MallBuyResultActivity;

import app.util.ToastUtils;

import app.util2.QianfanApi;

import java.util.List;
import java.util.TreeMap;

import app.net.ResponseCallback;

public class MyBagGuardAdapter extends BaseQianfanAdapter<MyGuardBean, BaseViewHolder> {

    /**
     * Supplies isAlive for row styling and is refreshed after a successful purchase.
     */
    public BackPackGuardFragment fragment;

    public MyBagGuardAdapter(BackPackGuardFragment fragment, @Nullable List<MyGuardBean> data) {
        super(R.layout.item_mybag_gurad, data);
        this.fragment = fragment;
    }

    /**
     * Follows the same flow as the car adapter's buyGoods. timeLevel is parsed and clamped first,
     * so a missing or non-numeric value throws before any request is sent. This adapter passes 2
     * to the result screen where the car adapter passes 1.
     */
    public final void buyGoods(final TreeMap<String, String> params, final String subject, final long coin) {
        params.put("timeLevel", "" + QianfanApi.clampType(Integer.parseInt(params.get("timeLevel"))));
        QianfanApi.buyGoods(params, new ResponseCallback<BuyResultMessage>() {

            @Override
            public void onSuccess(@NonNull BuyResultMessage data) throws Exception {
                // Needs an Activity context, because the cast throws ClassCastException otherwise.
                MallBuyResultActivity.startFromBackpack((Activity) mContext, true, subject, 2);
                fragment.scrollToTopAndStopRefresh();
            }

            @Override
            public void onError(int code, @NonNull String error) throws Exception {
                switch (code) {
                    case 403:
                        ToastUtils.showToastRes(R.string.login_first);
                        break;
                    case 102:
                        ToastUtils.showToastDefault("商品不存在");
                        break;
                    case 104:
                        RechargeActivity.showRechargeConfirmById(mContext, "home|pay", -1L, R.string.no_money);
                        break;
                    // Unlike the car adapter, code 103 always opens the recharge prompt, and coin
                    // is never read in this callback.
                    case 103:
                        RechargeActivity.showRechargeConfirmById(mContext, "home|pay", 0L, R.string.not_hava_authority_to_buy);
                        break;
                    case 106:
                        ToastUtils.showToastRes(R.string.buy_repeat);
                        break;
                    case 105:
                        ToastUtils.showToastDefault("服务器错误");
                        break;
                    // An unknown code shows the server's error text as a toast and then opens the
                    // failure result screen.
                    default:
                        ToastUtils.showToastDefault(error);
                        MallBuyResultActivity.startFromBackpack((Activity) mContext, false, subject, 2);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // A failure reported through onFail skips the toast and opens the failure result
                // screen after the base handling.
                MallBuyResultActivity.startFromBackpack((Activity) mContext, false, subject, 2);

            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, final MyGuardBean bean) {

        ImageView ivHeadPortrait = helper.getView(R.id.iv_item_guard_image);
        TextView tvGuardName = helper.getView(R.id.tv_item_guard_name);
        TextView tvGuardContent = helper.getView(R.id.tv_item_guard_price);

        TextView tvGuardDetail = helper.getView(R.id.tv_item_guard_time);
        TextView tvGuardtimeOut = helper.getView(R.id.btn_item_guard_status);
        ViewGroup linearLayout = helper.getView(R.id.ll_ybagguard);
        TextView tvHostName = helper.getView(R.id.tv_item_guard_hostname);

        if (fragment.isAlive()) {
            linearLayout.setBackgroundResource(R.drawable.ic_guard_backgroud);
            tvGuardName.setTextColor(mContext.getResources().getColor(R.color.app_theme));
            tvGuardDetail.setTextColor(mContext.getResources().getColor(R.color.white_bg_text1));
            tvHostName.setTextColor(mContext.getResources().getColor(R.color.white_bg_text1));
            ivHeadPortrait.setImageResource(R.drawable.ic_guard);
            // The status view is hidden in the usable state, so a listener left from an earlier
            // expired binding of this recycled view can't be tapped.
            tvGuardtimeOut.setVisibility(View.GONE);

        } else {
            linearLayout.setBackgroundResource(R.drawable.ic_guard_backgroud_failed);
            tvGuardName.setTextColor(mContext.getResources().getColor(R.color.model_user_backpack_text2));
            tvGuardDetail.setTextColor(mContext.getResources().getColor(R.color.model_user_backpack_text1));
            tvHostName.setTextColor(mContext.getResources().getColor(R.color.model_user_backpack_text1));
            ivHeadPortrait.setImageResource(R.drawable.ic_guard_failed);
            tvGuardtimeOut.setVisibility(View.VISIBLE);
            // Each binding gets a new listener holding this row's bean, so the dialog names and
            // buys the guard that is shown.
            tvGuardtimeOut.setOnClickListener(new ActivateClickListener(this, bean));
        }
        tvGuardName.setText(bean.subject);
        tvGuardContent.setText(bean.coin + "帆币");
        tvHostName.setText("守护对象:" + bean.nickname);
        tvGuardDetail.setText("有效期：" + bean.start + "至" + bean.end);

    }

    /**
     * Exposes the inherited mContext so ActivateClickListener can build its ConfirmDialog from
     * this adapter.
     */
    public static Context contextOf(MyBagGuardAdapter adapter) {
        return adapter.mContext;
    }
}
