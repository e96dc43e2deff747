/*
 * ViewModel that trades a commodity for gold beans and keeps the resulting bill in LiveData.
 * exchange sends the commodity id, amount and current time to QianfanApi. On success it toasts a
 * message chosen by the commodity's gift type, then publishes the bill to coinBill. A server error
 * toasts the server's text and a failure toasts a retry prompt; in both cases coinBill is left
 * unchanged, so observers hear only of successful exchanges.
 */
package com.sohu.qianfan.modules.ixvinia;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.modules.ixvinia.bean.Commodity;
import com.sohu.qianfan.modules.ixvinia.bean.GoldCoinBill;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * <pre>
 *
 *      金豆相关
 *
 * </pre>
 */
public class GoldViewModel extends ViewModel {

    /**
     * Holds the bill from the latest successful exchange; it is empty until one succeeds.
     */
    public MutableLiveData<GoldCoinBill> coinBill = new MutableLiveData<>();

    public void exchange(Commodity commodity, int amount) {
        // The current time in milliseconds is sent with every request, so two identical exchanges
        // still carry different arguments.
        QianfanApi.exchangeGoldCommodity(commodity.getCommodityId(), amount, System.currentTimeMillis(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(@NonNull Object bean) throws Exception {
                        // The raw callback delivers an Object, and the cast assumes the API
                        // returns a GoldCoinBill; any other type throws ClassCastException here.
                        handleBill((GoldCoinBill) bean);
                    }


                    public void handleBill(@NonNull GoldCoinBill bill) throws Exception {
                        super.onSuccess(bill);
                        // Gift types 2 and 7 share the gift-success string and 5 uses the car
                        // string. Every other type, for example 3, gets the generic text.
                        switch (commodity.getGiftType()) {
                            case 2:
                                ToastUtil.show(com.sohu.qianfan.R.string.mall_gold_bean_exchange_gift_success);
                                break;
                            case 7:
                                ToastUtil.show(com.sohu.qianfan.R.string.mall_gold_bean_exchange_gift_success);
                                break;
                            case 5:
                                ToastUtil.show(com.sohu.qianfan.R.string.mall_gold_bean_exchange_car_success);
                                break;
                            default:
                                ToastUtil.show("道具兑换成功");
                        }
                        // setValue must be called on the main thread, so this assumes the callback
                        // is delivered there.
                        coinBill.setValue(bill);
                    }

                    @Override
                    public void onError(int code, @NonNull String text) throws Exception {
                        super.onError(code, text);
                        ToastUtil.show(text);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        super.onFail(t);
                        ToastUtil.show("兑换失败请重试");
                    }
                });
    }

}
