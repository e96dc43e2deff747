/*
 * Listener for a two-button bomb game dialog. The left button resets the owner's player count to
 * zero; the right one forces the game to exit with code 1 and marks the balance as insufficient.
 * Both then dismiss the dialog.
 */
package com.sohu.qianfan.live.module.bomb;

import app.dialog.MessageDialog;

class ActionCallback implements MessageDialog.DualClickListener {
    final BombGameDialog owner;
    final MessageDialog game;

    ActionCallback(BombGameDialog gameDialog, MessageDialog messageDialog) {
        this.owner = gameDialog;
        this.game = messageDialog;
    }

    @Override
    public void onLeftClick() {
        this.owner.playerCount = 0;
        this.game.dismiss();
    }

    @Override
    public void onRightClick() {
        this.owner.gameManager.forceExit(1);
        this.owner.insufficientBalance = true;
        this.game.dismiss();
    }
}
