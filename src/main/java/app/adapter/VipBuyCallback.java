/*
 * Handles the server reply to a VIP repurchase sent by VipAdapter.buyVip. Success opens the
 * purchase result screen in its success state, then has the adapter's MyVipFragment reload the VIP
 * list. Codes 102 to 106 and 403 each show a toast or a recharge prompt, while any other code or a
 * network error opens the result screen in its failure state. The adapter's context must be an
 * Activity, since the result-screen calls cast it, and the last result-screen argument here is 0.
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

class VipBuyCallback extends ApiRequest.ResultCallback<BuyResultMessage> {
    final VipAdapter owner;
    final String title;
    final long coin;

    VipBuyCallback(VipAdapter _owner, String _title, long _coin) {
        owner = _owner;
        title = _title;
        coin = _coin;
    }

    @Override
    public void onSuccess(BuyResultMessage data) {
        MallBuyResultActivity.start((Activity) owner.context, true, title, 0);
        owner.listener.loadVips();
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
                // Passes the price divided by 100 with integer division, e.g. coin 2599 gives 25,
                // while code 103 passes 0 instead.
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
                MallBuyResultActivity.start((Activity) owner.context, false, title, 0);
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        MallBuyResultActivity.start((Activity) owner.context, false, title, 0);
    }
}
