/*
 * Handles the server reply to restoring an expired car. On success it opens the purchase result
 * page in its success state and reloads the car list. Known server error codes lead to toasts or
 * recharge prompts, while unknown codes and network failures open the result page in its failure
 * state. adapter.context must be an Activity, because the result page calls cast it.
 */
package app.adapter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.ui.activity.MallBuyResultActivity;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.utils.ToastUtils;

class CarRestoreCallback extends ApiRequest.ResultCallback<BuyResultMessage> {
    final CarBagAdapter adapter;
    final String subject;
    final long coin;

    CarRestoreCallback(CarBagAdapter adapter, String subject, long coin) {
        this.adapter = adapter;
        this.subject = subject;
        this.coin = coin;
    }

    @Override
    public void onSuccess(BuyResultMessage message) {
        MallBuyResultActivity.startFromBackpack((Activity) adapter.context, true, subject, 1);
        adapter.callback.loadCars();
    }

    @Override
    public void onServerError(int code, String error) {
        switch (code) {
            case 102:
                ToastUtils.showShort(adapter.context, "商品不存在");
                break;
            case 103:
                // Code 103 depends on the price: a gifted car (coin 0) gets a hint toast, and any
                // other car opens the recharge confirmation with amount 0.
                if(coin == 0) {
                    ToastUtils.showShort(adapter.context, "购买VIP或座驾可得");
                } else {
                    RechargeActivity.showRechargeConfirmById(adapter.context, "home|pay", 0, R.string.not_hava_authority_to_buy);
                }
                break;
            case 104:
                // The amount passed is coin / 100 in long division; for example, a coin of 1050
                // gives 10.
                RechargeActivity.showRechargeConfirmById(adapter.context, "home|pay", coin / 100, R.string.no_money);
                break;
            case 105:
                ToastUtils.showShort(adapter.context, "服务器错误");
                break;
            case 106:
                ToastUtils.showResShort(adapter.context, R.string.buy_repeat);
                break;
            case 403:
                ToastUtils.showResShort(adapter.context, R.string.login_first);
                break;
            default:
                MallBuyResultActivity.startFromBackpack((Activity) adapter.context, false, subject, 1);
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        MallBuyResultActivity.startFromBackpack((Activity) adapter.context, false, subject, 1);
    }
}
