/*
 * Acts on the restore confirmation dialog. The left button only dismisses it. The right button
 * dismisses it, builds the request from the current user id as anchor plus the car's goodsId and
 * timeLevel, and calls CarBagAdapter.restoreCar. The car is read from the adapter's list by the
 * stored position at click time.
 */
package app.adapter;

import app.dialog.MessageDialog;

import com.sohu.qianfan.utils.UserInfoStore;

import java.util.TreeMap;

class CarRestoreConfirmListener implements MessageDialog.DualClickListener {
    final CarRestoreClickListener parent;
    final MessageDialog dialog;

    CarRestoreConfirmListener(CarRestoreClickListener parent, MessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        dialog.dismiss();

        TreeMap<String, String> args = new TreeMap<>();
        args.put("anchor", UserInfoStore.getUserId());
        args.put("goodsId", parent.adapter.cars.get(parent.position).getGoodsId()+"");
        args.put("timeLevel", parent.adapter.cars.get(parent.position).getTimeLevel()+"");
        parent.adapter.restoreCar(args, parent.adapter.cars.get(parent.position).getSubject(), parent.adapter.cars.get(parent.position).getCoin());
    }
}
