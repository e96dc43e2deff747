/*
 * Exchanges a gold-coin commodity through QianfanApi and publishes the resulting bill. exchange()
 * sends the commodity id, the quantity and the current time. On success it shows a toast chosen by
 * the commodity's gift type and posts the GoldCoinBill to the bills LiveData. Server errors show
 * the message the server returned, and transport failures show a fixed retry message.
 */
package app.ixvinia;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.ixvinia.bean.Commodity;
import com.sohu.qianfan.modules.ixvinia.bean.GoldCoinBill;

import app.util.ToastUtils;

import app.util2.QianfanApi;

import app.net.ResponseCallback;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ExchangeViewModel extends ViewModel {
    /**
     * Observers get each successful exchange result; nothing is posted on error or failure, so the
     * last value stays as it was.
     */
    public MutableLiveData<GoldCoinBill> bills = new MutableLiveData<>();

    public void exchange(final Commodity commodity, int num) {
        QianfanApi.exchangeGoldCommodity(commodity.getCommodityId(),
                num, System.currentTimeMillis(),
                new ResponseCallback<GoldCoinBill>() {

                    @Override
                    public void onSuccess(@NonNull GoldCoinBill ret) throws Exception {
                        super.onSuccess(ret);
                        // Type 5 gets the car-specific message, types 2 and 7 share the gift
                        // message, and every other type falls through to a fixed literal message.
                        switch (commodity.getGiftType()) {
                            case 5:
                                ToastUtils.showToastRes(R.string.mall_gold_bean_exchange_car_success);
                                break;
                            case 2:
                                ToastUtils.showToastRes(R.string.mall_gold_bean_exchange_gift_success);
                                break;
                            case 7:
                                ToastUtils.showToastRes(R.string.mall_gold_bean_exchange_gift_success);
                                break;
                            default:
                                ToastUtils.showToastDefault("道具兑换成功");
                                break;
                        }
                        // postValue is used rather than setValue, so the update reaches observers
                        // on the main thread whichever thread runs this callback.
                        bills.postValue(ret);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        super.onError(code, msg);
                        ToastUtils.showToastDefault(msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        ToastUtils.showToastDefault("兑换失败请重试");
                    }
                });
    }

}
