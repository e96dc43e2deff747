/*
 * Animation callback tied to a bomb game dialog; its end hook only runs the base callback's
 * behaviour.
 */
package com.sohu.qianfan.live.module.bomb;

import app.util2.AnimationUtils2;

class StateResetter extends AnimationUtils2.AnimationCallback {
    StateResetter(BombGameDialog bombGameDialog) {
        this.owner = bombGameDialog;
    }

    @Override
    public void onEnd() {
        super.onEnd();
    }

    final BombGameDialog owner;
}
