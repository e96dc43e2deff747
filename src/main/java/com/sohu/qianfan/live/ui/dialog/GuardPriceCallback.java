/*
 * Receives the guard price list for BuyGuardDialog. On success it takes the first guard entry,
 * stores it and its price list on the dialog, refreshes the shown price and enables the confirm
 * button. Server and network errors only show a toast, leaving the fields null so the next show()
 * requests prices again.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GuardListBean;
import com.sohu.qianfan.bean.GuardMessageBean;
import com.sohu.qianfan.bean.GuardPriceTypeBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.List;

class GuardPriceCallback extends ApiRequest.ResultCallback<GuardPriceTypeBean> {

    final BuyGuardDialog dialog;

    GuardPriceCallback(BuyGuardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(GuardPriceTypeBean result) {
        GuardMessageBean t1 = result.getT1();
        // With no t1 block, nothing is stored and confirm stays disabled.
        if (t1 == null) {
            return;
        }
        List<GuardListBean> guardList = t1.getList();
        if (guardList != null && guardList.size() > 0) {
            // Only the first entry is used. Other guard types in the list are ignored.
            dialog.selectedGuard = guardList.get(0);
            dialog.priceList = dialog.selectedGuard.getPrice();
            // Confirm is enabled only when a price list exists, so buyGuard can reach its request
            // only after this point.
            if (dialog.priceList != null) {
                dialog.updatePriceView();
                dialog.confirmButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onServerError(int errorCode, String message) {
        ToastUtils.showShort(dialog.context, dialog.context.getString(R.string.get_data_fail));
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(dialog.context, dialog.context.getString(R.string.get_data_fail));
    }
}
