/*
 * Acts on the guard activation dialog. The left button only dismisses it. The right button
 * dismisses it, builds a request from the guard at the stored position (its anchor, goodsId,
 * roomId, and its tl value as timeLevel), and calls GuardBagAdapter.activateGuard with the guard's
 * subject and coin.
 */
package app.adapter;

import app.dialog.MessageDialog;

import java.util.TreeMap;

class GuardActivateConfirmListener implements MessageDialog.DualClickListener {
    final GuardActivateClickListener parent;
    final MessageDialog dialog;

    GuardActivateConfirmListener(GuardActivateClickListener parent, MessageDialog dialog) {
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
        args.put("anchor", parent.adapter.guards.get(parent.position).anchor);
        args.put("goodsId", parent.adapter.guards.get(parent.position).goodsId+"");
        args.put("roomId", parent.adapter.guards.get(parent.position).roomId+"");
        args.put("timeLevel", parent.adapter.guards.get(parent.position).tl+"");
        parent.adapter.activateGuard(args, parent.adapter.guards.get(parent.position).subject, parent.adapter.guards.get(parent.position).coin);
    }
}
