/*
 * A one-second countdown on the dialog that reposts itself, shows the remaining seconds and starts
 * the game at zero.
 */
package com.sohu.qianfan.live.module.bomb;

class CountdownRunnable implements Runnable {
    final BombGameDialog owner;

    CountdownRunnable(BombGameDialog bombGameDialog) {
        this.owner = bombGameDialog;
    }

    @Override
    public void run() {
        // Starting from 3, it shows (2s), (1s) and (0s), then starts the game on the fourth run;
        // nothing is reposted after that.
        if (this.owner.countDownSeconds <= 0) {
            this.owner.gameManager.startGame(this.owner.gameId);
        } else {
            BombGameDialog bombGameDialog = this.owner;
            bombGameDialog.countDownSeconds--;
            this.owner.countDownText.setText("(" + this.owner.countDownSeconds + "s)");
            this.owner.countDownText.postDelayed(this, 1000);
        }
    }
}
