/*
 * When run, puts the default live cover drawable behind the player layout's cover view, and does
 * nothing if that view is null.
 */
package com.sohu.qianfan.live.base;

import com.sohu.qianfan.R;

class PlayerCoverBackgroundRunnable implements Runnable {
    final BaseLiveShowPlayerLayout playerLayout;

    PlayerCoverBackgroundRunnable(BaseLiveShowPlayerLayout layout) {
        this.playerLayout = layout;
    }

    @Override
    public void run() {
        if (playerLayout.coverView != null) {
            playerLayout.coverView.setBackgroundResource(R.drawable.ic_live_cover);
        }
    }
}
