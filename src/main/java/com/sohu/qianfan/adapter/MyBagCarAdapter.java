/*
 * Binds the user's backpack car list and starts two server actions from its rows: choosing or
 * cancelling the active car through setDefaultSeat, and renewing an expired car through buyGoods.
 * buyGoods is reached via RestoreClickListener and then RestoreConfirmListener. The fragment's
 * isAlive flag decides whether every row is drawn in the usable style or the expired style. Both
 * actions call fragment.scrollToTopAndStopRefresh on success. The loadingDialog field is shared by
 * every setDefaultSeat call.
 */
package com.sohu.qianfan.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import com.sohu.qianfan.bean.MyCarBean;
import com.sohu.qianfan.modules.backpack.fragment.BackPackCarFragment;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.MallBuyResultActivity;

import app.util.ToastUtils;

import app.util2.DensityUtil;
import app.util2.QianfanApi;

import app.image.ConfigHolder;

import app.login2.LoginManager;

import java.util.List;
import java.util.TreeMap;

import app.net.ResponseCallback;

public class MyBagCarAdapter extends BaseQianfanAdapter<MyCarBean, BaseViewHolder> {

    /**
     * Null until the first setDefaultSeat call creates it, then kept and re-shown for later calls.
     */
    public Dialog loadingDialog;
    /**
     * Supplies isAlive, which chooses the row style in convert. It is told to scroll to the top
     * and stop refreshing after a successful purchase or seat change.
     */
    public BackPackCarFragment fragment;

    public MyBagCarAdapter(BackPackCarFragment fragment, @Nullable List<MyCarBean> data) {
        super(R.layout.item_mybag_car, data);
        this.fragment = fragment;
    }

    /**
     * timeLevel is rewritten through QianfanApi.clampType before sending. params must hold a
     * numeric timeLevel, because Integer.parseInt throws NumberFormatException on a missing or
     * non-numeric value. subject labels the result screen, and coin only matters in the 103 error
     * branch.
     */
    public final void buyGoods(final TreeMap<String, String> params, final String subject, final long coin) {
        params.put("timeLevel", "" + QianfanApi.clampType(Integer.parseInt(params.get("timeLevel"))));
        QianfanApi.buyGoods(params, new ResponseCallback<BuyResultMessage>() {

            @Override
            public void onSuccess(@NonNull BuyResultMessage data) throws Exception {
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context; otherwise the cast throws ClassCastException.
                MallBuyResultActivity.startFromBackpack((Activity) mContext, true, subject, 1);
                fragment.scrollToTopAndStopRefresh();
            }

            @Override
            public void onError(int code, @NonNull String error) throws Exception {
                // Known codes show a toast or a recharge prompt and stay on this screen. Any other
                // code opens the result screen with the failure flag.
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
                    case 103:
                        // For example, code 103 on a car whose coin is 0 shows a toast, while the
                        // same code on a paid car opens the recharge prompt.
                        if (coin == 0) {
                            ToastUtils.showToastDefault("购买VIP或座驾可得");
                        } else {
                            RechargeActivity.showRechargeConfirmById(mContext, "home|pay", 0L, R.string.not_hava_authority_to_buy);
                        }
                        break;
                    case 106:
                        ToastUtils.showToastRes(R.string.buy_repeat);
                        break;
                    case 105:
                        ToastUtils.showToastDefault("服务器错误");
                        break;
                    default:
                        MallBuyResultActivity.startFromBackpack((Activity) mContext, false, subject, 1);
                        break;
                }
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // A failure reported through onFail also ends on the failure result screen, after
                // the base callback's own handling has run.
                MallBuyResultActivity.startFromBackpack((Activity) mContext, false, subject, 1);
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, final MyCarBean bean) {
        ImageView ivCarImg = helper.getView(R.id.iv_item_car_image);
        TextView tvCarName = helper.getView(R.id.tv_item_car_name);
        TextView tvCarMoney = helper.getView(R.id.tv_item_car_price);
        TextView tvCarTime = helper.getView(R.id.tv_item_car_time);
        TextView tvStatus = helper.getView(R.id.tv_item_car_status);
        TextView btnSeatState = helper.getView(R.id.tv_item_car_button);
        ViewGroup rlBg = helper.getView(R.id.rl_item_car_bg);

        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(bean.getImg(), ivCarImg);
        // A coin of 0 shows the gift label and hides the button. The branches below can set the
        // button visible again, so this is only the starting state.
        if (bean.getCoin() == 0) {
            tvCarMoney.setText("赠送");
            btnSeatState.setVisibility(View.GONE);
        } else {
            tvCarMoney.setText(bean.getCoin() + "帆币/月");
            btnSeatState.setVisibility(View.VISIBLE);
        }
        tvCarTime.setText(bean.getStart() + "至" + bean.getEnd());

        if (fragment.isAlive()) {
            rlBg.setBackgroundResource(R.color.app_theme);
            tvCarName.setTextColor(mContext.getResources().getColor(R.color.white));
            tvCarMoney.setTextColor(mContext.getResources().getColor(R.color.white));
            tvCarTime.setTextColor(mContext.getResources().getColor(R.color.white));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.white));

            tvCarName.setText(bean.getSubject());

            tvCarTime.setText(bean.getStart() + "至" + bean.getEnd());

            // isDefault 1 marks the car in use, and the button then cancels it. Values other than
            // 0 and 1 run neither branch, so the button and status keep what the coin check and
            // this recycled view's earlier binding left.
            if (bean.getIsDefault() == 1) {
                // 使用中
                btnSeatState.setText("取消座驾");
                btnSeatState.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                btnSeatState.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                setBottomMargin(btnSeatState, 6);
                btnSeatState.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("使用中");
                btnSeatState.setEnabled(true);
            } else if (bean.getIsDefault() == 0) {
                btnSeatState.setVisibility(View.VISIBLE);
                btnSeatState.setText("使用座驾");
                setBottomMargin(btnSeatState, 6);
                // With isSetDefault 1 a car not in use can be chosen. Otherwise the button is
                // hidden and disabled, and the status is hidden.
                if (bean.getIsSetDefault() == 1) {
                    btnSeatState.setVisibility(View.VISIBLE);
                    btnSeatState.setBackgroundResource(R.drawable.shape_common_ffffff_pading_corner_rect);
                    btnSeatState.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                    btnSeatState.setEnabled(true);
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("生效中");
                } else {
                    btnSeatState.setVisibility(View.GONE);
                    btnSeatState.setBackgroundResource(R.drawable.bg_half_app_theme);
                    btnSeatState.setTextColor(mContext.getResources().getColor(R.color.white));
                    btnSeatState.setEnabled(false);
                    tvStatus.setVisibility(View.GONE);
                }
            }

            // The same request, holding only goodsId, is sent whether the button reads set or
            // cancel; this listener never checks isDefault.
            btnSeatState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("goodsId", bean.getId() + "");
                    setDefaultSeat(params);
                }
            });

        } else {
            // Expired style: muted colors, an expired status, and a restore button whose tap
            // starts the confirmation chain that ends in buyGoods.
            rlBg.setBackgroundResource(R.color.model_user_backpack_layout_bg);
            tvCarName.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            tvCarMoney.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            tvCarTime.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.white_bg_text2));

            tvStatus.setVisibility(View.VISIBLE);
            btnSeatState.setBackgroundResource(R.drawable.bg_half_app_theme);
            btnSeatState.setVisibility(View.VISIBLE);
            btnSeatState.setTextColor(mContext.getResources().getColor(R.color.white));
            tvCarName.setText(bean.getSubject());
            tvStatus.setText("已失效");
            setBottomMargin(btnSeatState, 6);
            btnSeatState.setText("恢复");
            btnSeatState.setEnabled(true);
            btnSeatState.setOnClickListener(new RestoreClickListener(this, bean));

            // A car with coin 0 gets no restore button, so buyGoods is only reached from this row
            // for cars with a nonzero coin.
            if (bean.getCoin() == 0) {
                btnSeatState.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts dpValue to pixels with DensityUtil and writes it as the bottom margin. The view's
     * layout params must be MarginLayoutParams, or the cast throws ClassCastException.
     */
    public final void setBottomMargin(View view, int dpValue) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = DensityUtil.dp2px(mContext, dpValue);
        view.setLayoutParams(params);
    }

    /**
     * The first call only creates the dialog, and later calls re-show it. Every result
     * callback dismisses it.
     */
    public final void setDefaultSeat(TreeMap<String, String> params) {
        if (loadingDialog == null) {
            loadingDialog = LoginManager.createLoadingDialog(mContext);
        } else {
            loadingDialog.show();
        }

        // Every callback closes the loading dialog if it is showing, and the null check covers the
        // dialog not being created yet. Failures and error codes end with the same toast, and only
        // success refreshes the fragment.
        QianfanApi.setDefaultCar(params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                fragment.scrollToTopAndStopRefresh();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ToastUtils.showToastDefault("设置失败");
            }

            @Override
            public void onError(int code, @NonNull String error) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ToastUtils.showToastDefault("设置失败");

            }
        });
    }

    /**
     * Exposes the inherited mContext so RestoreClickListener can build its ConfirmDialog from this
     * adapter.
     */
    public static Context contextOf(MyBagCarAdapter adapter) {
        return adapter.mContext;
    }
}
