/*
 * Click handler for an expired car's 恢复 button. It shows a cancel/confirm MessageDialog naming the
 * car at its position and leaves the request to CarRestoreConfirmListener, so nothing is sent
 * until the user confirms.
 */
package app.adapter;

import android.view.View;

import app.dialog.MessageDialog;

import com.sohu.qianfan.R;

class CarRestoreClickListener implements View.OnClickListener {
    final CarBagAdapter adapter;
    final int position;

    CarRestoreClickListener(CarBagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final MessageDialog dialog = new MessageDialog(adapter.context, "确认恢复" + adapter.cars.get(position).getSubject() + "?", R.string.cancel, R.string.sure);
        dialog.setListener(new CarRestoreConfirmListener(this, dialog));
        dialog.show();
    }
}
