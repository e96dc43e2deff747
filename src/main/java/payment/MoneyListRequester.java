/*
 * Adapts the recharge presenter to the order screen: this object acts as the presenter's view, and
 * each goods or banner result shown to it is forwarded to callback. The callback learns of this
 * object through onPayWayPresenterReady once construction is done.
 */
package payment;

import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.RechargeBean;
import com.sohu.qianfan.recharge.KeyRecharge;

import java.util.ArrayList;
import java.util.List;

import app.recharge.RechargeContract;
import app.recharge.RechargePresenterImpl;

/**
 * Loads the amounts on offer, and the recharge banners, through the recharge screen's goods
 * presenter in the given currency, and reports them to the order screen's callback.
 */
public class MoneyListRequester implements PayContract.PayWayPresenter, RechargeContract.RechargeView {

    public final PayContract.OrderCallback callback;
    public RechargeContract.RechargePresenter presenter;

    public MoneyListRequester(PayContract.OrderCallback callback, int currencyCode) {
        this.callback = callback;
        // The new presenter is not kept here; loadMoneyList works only once the presenter has been
        // passed back through setPresenter.
        new RechargePresenterImpl(this, currencyCode);
        callback.onPayWayPresenterReady(this);
    }

    @Override
    public void loadMoneyList(KeyRecharge payWay) {
        // The pay way is not passed on, so the same goods load for every pay way.
        presenter.loadGoods(true);
    }

    @Override
    public void setPresenter(RechargeContract.RechargePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGoods(ArrayList<OrderMoneyBean> goods, double rate, RechargeBean recharge) {
        callback.onMoneyListLoaded(goods, rate, recharge.getOtherPayWays());
    }

    @Override
    public void showGoodsError() {
        callback.onMoneyListError();
    }

    @Override
    public void showBanners(List<BannerBean> bannerList) {
        callback.onBannersLoaded(bannerList);
    }

    @Override
    public void showBannerError() {
        callback.onBannersError();
    }
}
