package payment;

import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.bean.OtherPayWay;
import com.sohu.qianfan.recharge.KeyRecharge;

import java.util.ArrayList;
import java.util.List;

/**
 * The order screen's side of a recharge: a controller that pays an amount by a pay way and a
 * presenter that loads the amounts on offer, each handed to the screen through its callback once
 * made.
 */
public class PayContract {

    public interface PayController {
        void pay(OrderMoneyBean orderMoney, KeyRecharge payWay);

        void cancel();
    }

    public interface PayWayPresenter {
        void loadMoneyList(KeyRecharge payWay);
    }

    public interface PayCallback {
        void onPayStart();

        void onPaySuccess(String orderId);

        void onPayProcessing(String orderId);

        void onPayError(String msg);

        void onPayCancel();

        void onPayDismiss();

        void onPayControllerReady(PayController controller);
    }

    public interface OrderCallback {
        /**
         * fee is rmb per coin; payWays are the other ways the server offers.
         */
        void onMoneyListLoaded(ArrayList<OrderMoneyBean> list, double fee, List<OtherPayWay> payWays);

        void onMoneyListError();

        void onBannersLoaded(List<BannerBean> list);

        void onBannersError();

        void onPayWayPresenterReady(PayWayPresenter presenter);
    }
}
