/*
 * Click handler for an expired guard's status view. It shows a cancel/confirm MessageDialog naming
 * the guard at its position and leaves the request to GuardActivateConfirmListener, so nothing is
 * sent until the user confirms.
 */
package app.adapter;

import android.view.View;

import app.dialog.MessageDialog;

import com.sohu.qianfan.R;

class GuardActivateClickListener implements View.OnClickListener {
    final GuardBagAdapter adapter;
    final int position;

    GuardActivateClickListener(GuardBagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final MessageDialog dialog = new MessageDialog(adapter.context, "确认激活" + adapter.guards.get(position).subject + "?", R.string.cancel, R.string.sure);
        dialog.setListener(new GuardActivateConfirmListener(this, dialog));
        dialog.show();
    }
}
