package com.sohu.qianfan.live.ui.views;

import app.dialog.MessageDialog;
import app.live.controller.EventCenter;

class EnterRoomListener implements MessageDialog.DualClickListener {

    final LiveShowBroadcastLayout layout;
    final MessageDialog dialog;
    final String roomId;

    EnterRoomListener(LiveShowBroadcastLayout layout, MessageDialog dialog, String roomId){
        this.layout = layout;
        this.dialog = dialog;
        this.roomId = roomId;
    }
    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Sends the global enter_other_show event with the room id before closing the dialog; the
        // left button only closes it.
        EventCenter.getInstance().dispatchGlobal("enter_other_show", roomId);
        dialog.dismiss();
    }
}
