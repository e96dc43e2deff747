/*
 * Shows a modal loading dialog whose icon spins while it is visible: the rotation is loaded once
 * in the constructor, attached and started on show, and cleared and cancelled on dismiss.
 */
package com.sohu.qfgame.wawajiclient.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.sohu.qfgamebase.game.BaseGameDialog;
import com.sohu.qfgamebase.game.BaseGameFragment;

import com.sohu.qianfan.R;

public class LoadingDialog extends BaseGameDialog {

    private View loadingIcon;
    private Animation loadingAnim;

    public LoadingDialog(BaseGameFragment fragment) {
        super(fragment);
        loadingAnim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.wwj_anim_rotate);
        // A linear interpolator keeps the spin at constant speed, with no easing at the start or
        // end of each turn.
        loadingAnim.setInterpolator(new LinearInterpolator());

        setCancelable(false);
        setContentView(R.layout.qfgame_wwj_dialog_loading);
        loadingIcon = findViewById(R.id.wwj_loading_icon);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingIcon.clearAnimation();
        loadingAnim.cancel();
    }

    @Override
    public void show() {
        super.show();
        loadingIcon.setAnimation(loadingAnim);
        loadingAnim.start();
    }
}
