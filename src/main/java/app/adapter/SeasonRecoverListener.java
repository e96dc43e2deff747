/*
 * Opens a confirmation dialog for renewing an expired 90-day VIP entry, whose title names the
 * entry's subject as a season card, and whose buttons are handled by SeasonRecoverConfirmListener.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.R;

import app.dialog.MessageDialog;

class SeasonRecoverListener implements View.OnClickListener {
    final VipAdapter adapter;
    final int position;

    SeasonRecoverListener(VipAdapter _adapter, int _position) {
        adapter = _adapter;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(adapter.context, "确认恢复" + adapter.vips.get(position).getSubject() + "(季卡)?",
                R.string.cancel, R.string.sure);
        dialog.setListener(new SeasonRecoverConfirmListener(this, dialog));
        dialog.show();
    }
}
