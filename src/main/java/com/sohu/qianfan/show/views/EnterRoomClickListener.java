package com.sohu.qianfan.show.views;

import app.dialog.MessageDialog;

import com.sohu.qianfan.utils.LivePreloader;

/**
 * The enter-room dialog of a broadcast: cancel only closes it; confirm closes it and opens the
 * broadcast's room, finishing the room on screen.
 */
class EnterRoomClickListener implements MessageDialog.DualClickListener {

    final BroadcastShowLayout layout;
    final MessageDialog dialog;
    final String roomId;
    final String anchorName;

    EnterRoomClickListener(BroadcastShowLayout layout, MessageDialog dialog, String roomId, String anchorName) {
        this.layout = layout;
        this.dialog = dialog;
        this.roomId = roomId;
        this.anchorName = anchorName;
    }

    @Override
    public void onLeftClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        dialog.dismiss();
        LivePreloader.preLoadRoom(roomId, anchorName, layout.getContext(), true);
    }
}
