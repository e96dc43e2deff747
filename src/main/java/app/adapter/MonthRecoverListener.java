/*
 * Opens a confirmation dialog for renewing an expired 30-day VIP entry, whose title names the
 * entry's subject as a month card, and whose buttons are handled by MonthRecoverConfirmListener.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.R;

import app.dialog.MessageDialog;

class MonthRecoverListener implements View.OnClickListener {
    final VipAdapter adapter;
    final int position;

    MonthRecoverListener(VipAdapter _adapter, int _position) {
        adapter = _adapter;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(adapter.context, "确认恢复" + adapter.vips.get(position).getSubject() + "(月卡)?",
                R.string.cancel, R.string.sure);
        dialog.setListener(new MonthRecoverConfirmListener(this, dialog));
        dialog.show();
    }
}
