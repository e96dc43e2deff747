/*
 * Handles a tap on an expired guard row. It opens a ConfirmDialog whose prompt includes the
 * guard's subject, and hands the answer to ActivateConfirmListener, which reads this listener's
 * bean and adapter.
 */
package com.sohu.qianfan.adapter;

import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyGuardBean;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class ActivateClickListener implements View.OnClickListener {

    /**
     * The bean and adapter are public so ActivateConfirmListener can build the purchase from them
     * after the dialog closes.
     */
    public final MyGuardBean bean;
    public final MyBagGuardAdapter adapter;

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(MyBagGuardAdapter.contextOf(adapter), "确认激活" + bean.subject + "?", R.string.cancel, R.string.sure);
        dialog.setListener(new ActivateConfirmListener(this, dialog));
        dialog.show();
    }

    public ActivateClickListener(MyBagGuardAdapter adapter, MyGuardBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
}
