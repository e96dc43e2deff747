package com.sohu.qianfan.live.module.bomb;

import com.sohu.qianfan.utils.AnimUtil;

/**
 * An animation callback for the dialog. On end it adds nothing beyond the base callback's
 * behavior.
 */
class StateResetter extends AnimUtil.AnimationCallback {
    StateResetter(BombGameDialog bombGameDialog) {
        this.owner = bombGameDialog;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
    }

    final BombGameDialog owner;
}
