/*
 * Shows a round's outcome on the bomb game dialog. It swaps the hint, state and name views for the
 * prize image, then shows either the exploded layer or the prize coins for the given position. It
 * then sets the action button and the text saying it is waiting for the initiator to create a
 * game.
 */
package com.sohu.qianfan.live.module.bomb;

import android.view.View;

import com.sohu.qianfan.R;

class BoomResultRunnable implements Runnable {
    final BombGameDialog owner;
    final boolean boom;
    final int position;

    BoomResultRunnable(BombGameDialog bombGameDialog, boolean bl, int n) {
        this.owner = bombGameDialog;
        this.boom = bl;
        this.position = n;
    }

    @Override
    public void run() {
        this.owner.boomHintImage.setVisibility(View.GONE);
        this.owner.boomStateImage.setVisibility(View.GONE);
        this.owner.boomAtUserName.setVisibility(View.GONE);
        this.owner.wonPrizeImage.setVisibility(View.VISIBLE);
        if (this.boom) {
            this.owner.mineIsBoom.setVisibility(View.VISIBLE);
            this.owner.mineIsBoom.setIsLayerShowInvalidate(true);
            this.owner.wonPrizeImage.setImageResource(R.drawable.ic_boom_game_mine_is_boom);
        } else {
            this.owner.wonPrizeImage.setImageResource(R.drawable.ic_boome_game_no_boom);
            this.owner.minePrizeText.setVisibility(View.VISIBLE);
            this.owner.showPrizeCoins(this.position);
        }
        // When mine.isOri holds, the replay button is clickable; otherwise it is shown in its
        // non-clickable form.
        if (this.owner.mine.isOri) {
            this.owner.setButtonState(BombGameDialog.BombButtonState.Again);
        } else {
            this.owner.setButtonState(BombGameDialog.BombButtonState.AgainNoClick);
        }
        this.owner.numDescriptionText.setText("等待发起人创建游戏");
    }
}
