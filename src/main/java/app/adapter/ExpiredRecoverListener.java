/*
 * Opens a confirmation dialog for renewing a VIP entry of under 30 days, whose title names the
 * entry's subject as a month card, and whose buttons are handled by ExpiredRecoverConfirmListener.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.R;

import app.dialog.MessageDialog;

class ExpiredRecoverListener implements View.OnClickListener {
    final VipAdapter adapter;
    final int position;

    ExpiredRecoverListener(VipAdapter _adapter, int _position) {
        adapter = _adapter;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(adapter.context, "确认恢复" + adapter.vips.get(position).getSubject() + "(月卡)?",
                R.string.cancel, R.string.sure);
        dialog.setListener(new ExpiredRecoverConfirmListener(this, dialog));
        dialog.show();
    }
}
