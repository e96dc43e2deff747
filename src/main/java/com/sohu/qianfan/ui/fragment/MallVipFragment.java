/*
 * Sells VIP cards in month, season and year terms. Once the activity is created, it fetches the
 * goods list, keeps the first good and shows each term's coin price. It stores that term's price
 * object as the tag of the term's button. A tap on a term asks a logged-out user to log in.
 * Otherwise it builds the order parameters from the tag and shows a confirm dialog. Confirming
 * sends the purchase, and on success the new coin balance is saved and the result screen opened.
 * Error code 104 leads to a recharge prompt, other errors to a toast, and tapping the error panel
 * reloads.
 */
package com.sohu.qianfan.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.bean.GoodMsgBean;
import com.sohu.qianfan.bean.GoodsPriceBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.MallBuyResultActivity;

import app.util.UserPrefs;
import app.util.ToastUtils;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;

import java.util.TreeMap;

import app.stat.StatReporter;

import app.runtime.StatsParams;

import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class MallVipFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Unit text appended to every price label.
   */
  public static final String COIN_UNIT = "帆币";

  public View rootView;

  public View loadingView;

  public View errorView;

  public View contentView;

  public TextView yearView;

  public TextView seasonView;

  public TextView monthView;

  public TextView monthHbView;

  public TextView seasonHbView;

  public TextView yearHbView;

  /**
   * First good from the response; until it is loaded, taps on the term buttons do nothing.
   */
  public GoodBean good;

  public Activity activity3;
  /**
   * Makes onActivityCreated fetch only the first time, even when the view is recreated later.
   */
  public boolean needsLoad = true;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_mall_vip, null, false);
      bindViews(rootView);
    }
    return rootView;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    activity3 = activity;
  }

  @Override
  public void onDestroyView() {
    if (rootView != null && rootView.getParent() != null) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
    super.onDestroyView();
  }

  public void bindViews(View rootView) {
    loadingView = rootView.findViewById(R.id.layout_mall_vip_loading);
    errorView = rootView.findViewById(R.id.layout_mall_vip_error);
    contentView = rootView.findViewById(R.id.layout_mall_vip_content);


    yearView = (TextView) rootView.findViewById(R.id.tv_mallvip_year);
    seasonView = (TextView) rootView.findViewById(R.id.tv_mallvip_season);
    monthView = (TextView) rootView.findViewById(R.id.tv_mallvip_month);

    seasonHbView = (TextView) rootView.findViewById(R.id.tv_mallvip_season_hb);
    yearHbView = (TextView) rootView.findViewById(R.id.tv_mallvip_year_hb);
    monthHbView = (TextView) rootView.findViewById(R.id.tv_mallvip_month_hb);

    // The error panel and the three term buttons all go to onClick.
    errorView.setOnClickListener(this);
    monthView.setOnClickListener(this);
    seasonView.setOnClickListener(this);
    yearView.setOnClickListener(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (needsLoad) {
      needsLoad = false;
      loadGoods();
    }
  }

  public final void loadGoods() {
    showLoadingState();
    QianfanApi.fetchGoodsList(new ResponseCallback<GoodMsgBean>() {
      @Override
      public void onSuccess(@NonNull GoodMsgBean data) {
        // Only the first good of the T1 list is used.
        good = data.getT1().getList().get(0);
        showPrices(good);
      }

      @Override
      public void onErrorOrFail() {
        super.onErrorOrFail();
        showErrorState();
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.layout_mall_vip_error) {
      loadGoods();
    } else {
      // Login is checked before the good, so a logged-out user is sent to login even before prices
      // load.
      if (!UserPrefs.isLoggedIn()) {
        LoginActivityDialog.startLoginActivity(activity3);
        return;
      } else if (good == null) {
        return;
      }
      final String title;
      final long coin;
      final TreeMap<String, String> params;
      // Every order carries the user id as anchor and the good's id; the tapped term adds its
      // timeLevel.
      params = new TreeMap<>();
      params.put("anchor", UserPrefs.getUserId());
      params.put("goodsId", "" + good.getId());
      switch (v.getId()) {
        case R.id.tv_mallvip_month:
          // The tag is set by showPrices, so a tap before prices load returns here.
          if (monthView.getTag() == null || !(monthView.getTag() instanceof GoodsPriceBean)) {
            return;
          }
          GoodsPriceBean monthPrice = (GoodsPriceBean) monthView.getTag();
          // timeLevel comes from the price's tl, and the dialog title is the good's subject plus
          // the month card label.
          params.put("timeLevel", monthPrice.getTl() + "");
          coin = monthPrice.getCoin();
          title = good.getSubject() + "(月卡)";
          showConfirmDialog(R.string.confirm_mvip_hint, params, title, coin);
          break;
        case R.id.tv_mallvip_season:
          if (seasonView.getTag() == null || !(seasonView.getTag() instanceof GoodsPriceBean)) {
            return;
          }
          GoodsPriceBean seasonPrice = (GoodsPriceBean) seasonView.getTag();
          // Same steps with the season price and label.
          params.put("timeLevel", seasonPrice.getTl() + "");
          coin = seasonPrice.getCoin();
          title = good.getSubject() + "(季卡)";
          showConfirmDialog(R.string.confirm_svip_hint, params, title, coin);
          break;
        case R.id.tv_mallvip_year:
          if (yearView.getTag() == null || !(yearView.getTag() instanceof GoodsPriceBean)) {
            return;
          }
          GoodsPriceBean yvipPrice = (GoodsPriceBean) yearView.getTag();
          // Same steps with the year price and label.
          params.put("timeLevel", yvipPrice.getTl() + "");
          coin = yvipPrice.getCoin();
          title = good.getSubject() + "(年卡)";
          showConfirmDialog(R.string.confirm_yvip_hint, params, title, coin);
          break;
      }
    }
  }

  public final void showConfirmDialog(int hintResId, final TreeMap<String, String> params, final String title, final long coin) {
    // An order stat is reported when the dialog opens, with no order id or amount; a second report
    // with both follows a successful purchase.
    StatReporter.reportOrder("mall|vip", null, null, StatsParams.getInstance());
    final ConfirmDialog dialog = new ConfirmDialog(activity3, hintResId, R.string.cancel, R.string.confirm);
    dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
      @Override public void onCancel() {
        dialog.dismiss();
      }

      @Override public void onConfirm() {
        // The purchase is sent before the dialog is dismissed.
        requestPay(params, title, coin);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  public final void requestPay(final TreeMap<String, String> params, final String title, final long coin) {
    QianfanApi.sendSponsorGift(params, new ResponseCallback<BuyResultMessage>() {

      @Override
      public void onSuccess(@NonNull BuyResultMessage data) throws Exception {
        StatReporter.reportOrder("mall|vip", String.valueOf(data.getOrderId()), "" + coin, StatsParams.getInstance());
        // The balance returned by the server is stored.
        UserPrefs.saveCoin(data.getCoin());
        MallBuyResultActivity.start(activity3, true, title, 0);
      }

      @Override
      public void onError(int code, @NonNull String error) throws Exception {
        // Code 104 opens the recharge prompt with the no_money message; any other code shows the
        // server's error text.
        if (code == 104) {
          RechargeActivity.showRechargeConfirmById(activity3, "home|pay", -1L, R.string.no_money);
        } else {
          ToastUtils.showToastDefault(error);
        }
      }

      @Override
      public void onFail(@NonNull Throwable error) {
        super.onFail(error);
        // Failures without a server code get a generic retry toast.
        ToastUtils.showToastDefault("购买失败,请重试");
      }
    });
  }

  public final void showPrices(GoodBean good) {
    if (good == null) {
      return;
    }
    // The month, season and year terms read the T4, T5 and T7 prices. For example, a T4 coin of
    // 300 gives the label 300帆币, and the same T4 object becomes the month button's tag for
    // onClick.
    monthHbView.setText(good.getPrice().getT4().getCoin() + COIN_UNIT);
    monthView.setTag(good.getPrice().getT4());
    seasonHbView.setText(good.getPrice().getT5().getCoin() + COIN_UNIT);
    seasonView.setTag(good.getPrice().getT5());
    yearHbView.setText(good.getPrice().getT7().getCoin() + COIN_UNIT);
    yearView.setTag(good.getPrice().getT7());
    // Prices are filled before the content panel is shown.
    loadingView.setVisibility(View.GONE);
    errorView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
  }

  public final void showErrorState() {
    loadingView.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    contentView.setVisibility(View.GONE);
  }

  public final void showLoadingState() {
    loadingView.setVisibility(View.VISIBLE);
    errorView.setVisibility(View.GONE);
    contentView.setVisibility(View.GONE);
  }
}
