/*
 * Click listener that opens the recharge screen from the mall, passing the "home|pay" source tag
 * and 0 as the last argument.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.recharge.RechargeActivity;
import android.view.View;

class MallRechargeClickListener implements View.OnClickListener {

    final MallActivity activity;

    MallRechargeClickListener(MallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RechargeActivity.startRecharge(activity,
                "home|pay", 0);
    }
}
