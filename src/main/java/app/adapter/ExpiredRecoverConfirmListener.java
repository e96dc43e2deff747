/*
 * Answers the confirm dialog opened by ExpiredRecoverListener. The left button only closes it. The
 * right button closes it, then starts a repurchase of the chosen VIP entry through
 * VipAdapter.buyVip, titled as a month card.
 */
package app.adapter;

import com.sohu.qianfan.utils.UserInfoStore;

import app.dialog.MessageDialog;

import java.util.TreeMap;

class ExpiredRecoverConfirmListener implements MessageDialog.DualClickListener {
    final ExpiredRecoverListener owner;
    final MessageDialog dialog;

    ExpiredRecoverConfirmListener(ExpiredRecoverListener _owner, MessageDialog _dialog) {
        owner = _owner;
        dialog = _dialog;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        dialog.dismiss();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchor", UserInfoStore.getUserId());
        // The entry is looked up by the stored position when the button is pressed, so it reads
        // whatever the adapter's list holds at that index then.
        params.put("goodsId", owner.adapter.vips.get(owner.position).getGoodsId() + "");
        params.put("timeLevel", owner.adapter.vips.get(owner.position).getTimeLevel() + "");
        owner.adapter.buyVip(params, owner.adapter.vips.get(owner.position).getSubject() + "(月卡)",
                owner.adapter.vips.get(owner.position).getCoin());
    }
}
