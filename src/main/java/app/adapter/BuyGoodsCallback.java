/*
 * Handles the server reply to a goods purchase started from a GuardBagAdapter row. Success opens
 * the purchase result screen in its success state, then asks the adapter's callback to reload the
 * guard list. Codes 102 to 106 and 403 each show a toast or a recharge prompt, while any other
 * code or a network error opens the result screen in its failure state. The owner's context must
 * be an Activity, because each result-screen call casts it, and the last result-screen argument
 * here is 2.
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

class BuyGoodsCallback extends ApiRequest.ResultCallback<BuyResultMessage> {
    final GuardBagAdapter owner;
    final String title;
    final long coin;

    BuyGoodsCallback(GuardBagAdapter _owner, String _title, long _coin) {
        owner = _owner;
        title = _title;
        coin = _coin;
    }

    @Override
    public void onSuccess(BuyResultMessage data) {
        MallBuyResultActivity.start((Activity) owner.context, true, title, 2);
        owner.callback.loadGuards();
    }

    @Override
    public void onServerError(int statusCode, String msg) {
        switch (statusCode) {
            case 102:
                ToastUtils.showShort(owner.context, "商品不存在");
                break;
            case 103:
                RechargeActivity.showRechargeConfirmById(owner.context, "home|pay", 0, R.string.not_hava_authority_to_buy);
                break;
            case 104:
                // Passes the price divided by 100 with integer division, e.g. a coin of 1550
                // becomes 15, while code 103 passes 0 instead.
                RechargeActivity.showRechargeConfirmById(owner.context, "home|pay", coin / 100, R.string.no_money);
                break;
            case 105:
                ToastUtils.showShort(owner.context, "服务器错误");
                break;
            case 106:
                ToastUtils.showResShort(owner.context, R.string.buy_repeat);
                break;
            case 403:
                ToastUtils.showResShort(owner.context, R.string.login_first);
                break;
            default:
                MallBuyResultActivity.start((Activity) owner.context, false, title, 2);
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        MallBuyResultActivity.start((Activity) owner.context, false, title, 2);
    }
}
