/*
 * Declares the callback interfaces that pair views with presenters for a recharge flow. Each view
 * receives its counterpart through setPresenter. RechargeView gets goods, banners and their errors
 * from a RechargePresenter. OrderResultView gets loading, order and payment outcomes from an
 * OrderPayView, which itself reports coupon choice, order creation, pay requests, cancellation and
 * activity results.
 */
package app.recharge;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.bean.RechargeBean;
import com.sohu.qianfan.bean.ReturnCoinRollBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeContract {

    public interface BaseView<T> {
        void setPresenter(T presenter);
    }

    public interface BasePresenter {
    }

    public interface RechargeView extends BaseView<RechargePresenter> {
        /**
         * In RechargePresenterImpl, rate is the server's rate string parsed as first part divided
         * by second, rounded to two decimals.
         */
        void showGoods(ArrayList<OrderMoneyBean> goods, double rate, RechargeBean recharge);
        void showBannerError();
        void showBanners(List<BannerBean> bannerList);
        void showGoodsError();
    }

    public interface RechargePresenter extends BasePresenter {

        /**
         * In RechargePresenterImpl, a true argument also starts a banner load, but only after the
         * goods request succeeds.
         */
        void loadGoods(boolean haveBanner);

    }

    public interface OrderPayView extends BasePresenter {
        void onCoinRollSelected(ReturnCoinRollBean.ListBean item);

        void onOrderCreated(OrderMoneyBean rechargePrice, OtherPayWay otherPayWay);

        void onPayRequest(JsonObject wxpayBean, OtherPayWay payType);

        void onPayCancelled();

        /**
         * Takes the same request code, result code and Intent triple that an Activity result
         * callback receives.
         */
        void onPayResult(int requestCode, int resultCode, Intent data);
    }

    public interface OrderResultView extends BaseView<OrderPayView> {

        void showLoading();

        void dismissLoading();

        void onOrderFailed(String message);

        void onOrderSuccess();

        void onNeedContact(String phone);

        void onPayResultFailed(String message);

        void onPayResultCancel();

        void onPayResultSuccess(String message);

        void onCancelOrder();
    }
}
