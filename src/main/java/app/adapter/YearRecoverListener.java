/*
 * Opens a confirmation dialog for renewing a 360-day VIP entry, whose title names the entry's
 * subject as a year card, and whose buttons are handled by YearRecoverConfirmListener.
 */
package app.adapter;

import android.view.View;

import com.sohu.qianfan.R;

import app.dialog.MessageDialog;

class YearRecoverListener implements View.OnClickListener {
    final VipAdapter adapter;
    final int position;

    YearRecoverListener(VipAdapter _adapter, int _position) {
        adapter = _adapter;
        position = _position;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(adapter.context, "确认恢复" + adapter.vips.get(position).getSubject() + "(年卡)?",
                R.string.cancel, R.string.sure);
        dialog.setListener(new YearRecoverConfirmListener(this, dialog));
        dialog.show();
    }
}
