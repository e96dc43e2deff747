/*
 * Handles a tap on an expired car's restore button. It opens a ConfirmDialog whose prompt includes
 * the car's subject, and hands the answer to RestoreConfirmListener, which reads this listener's
 * bean and adapter.
 */
package com.sohu.qianfan.adapter;

import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyCarBean;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class RestoreClickListener implements View.OnClickListener {
    /**
     * The bean and adapter are public so RestoreConfirmListener can build the purchase after the
     * dialog closes.
     */
    public final MyCarBean bean;
    public final MyBagCarAdapter adapter;

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(MyBagCarAdapter.contextOf(adapter), "确认恢复" + bean.getSubject() + "?", R.string.cancel, R.string.sure);
        dialog.setListener(new RestoreConfirmListener(this, dialog));
        dialog.show();
    }

    public RestoreClickListener(MyBagCarAdapter adapter, MyCarBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
}
