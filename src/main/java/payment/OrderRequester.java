package payment;

import android.app.Activity;

import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.recharge.KeyRecharge;

import app.recharge.RechargeContract;
import app.recharge.RechargeOrderPresenter;

/**
 * Pays an amount for the order screen: the recharge screen's order presenter places the order and
 * starts the pay way's SDK; its outcomes go to the screen's pay callback.
 */
public class OrderRequester implements PayContract.PayController, RechargeContract.OrderResultView {

    public final PayContract.PayCallback callback;
    public RechargeContract.OrderPayView presenter;

    public OrderRequester(PayContract.PayCallback callback, Activity activity, String statisticsKey, String roomId,
                          String gameId) {
        this.callback = callback;
        new RechargeOrderPresenter(this, activity, statisticsKey == null ? "" : statisticsKey, roomId);
        callback.onPayControllerReady(this);
    }

    /**
     * The server's name of a pay way; QQ wallet and PayPal have none the order presenter pays by.
     */
    static String payWayName(KeyRecharge payWay) {
        switch (payWay) {
            case WECHATPAY:
                return "weixin";
            case ALIPAY:
                return "alipay";
            case JDPAY:
                return "jdpay";
            case UNIONPAY:
                return "unionpay";
            case TENPAY:
                return "qqpay";
            default:
                return "paypal";
        }
    }

    @Override
    public void pay(OrderMoneyBean orderMoney, KeyRecharge payWay) {
        callback.onPayStart();
        presenter.onOrderCreated(orderMoney, new OtherPayWay(payWayName(payWay), ""));
    }

    @Override
    public void cancel() {
        presenter.onPayCancelled();
    }

    @Override
    public void setPresenter(RechargeContract.OrderPayView presenter) {
        this.presenter = presenter;
    }

    /**
     * The order screen shows no loading of its own while an order is placed (pay() tells it onPayStart).
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
        callback.onPayDismiss();
    }

    @Override
    public void onOrderFailed(String message) {
        callback.onPayError(message);
    }

    @Override
    public void onOrderSuccess() {
        callback.onPayProcessing(null);
    }

    @Override
    public void onNeedContact(String phone) {
        callback.onPayError(phone);
    }

    @Override
    public void onPayResultFailed(String message) {
        callback.onPayError(message);
    }

    @Override
    public void onPayResultCancel() {
        callback.onPayCancel();
    }

    @Override
    public void onPayResultSuccess(String message) {
        callback.onPaySuccess(message);
    }

    @Override
    public void onCancelOrder() {
        callback.onPayCancel();
    }
}
