/*
 * Maps presses on the home screen's tab bar to HomePageActivity actions. Home, rank, mall and mine
 * select tabs 0, 2, 3 and 4, and the live-player button opens the apply flow.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.OnTouchClickListener;

import app.dialog.ForbiddenDialog;

class HomeTabClickListener extends OnTouchClickListener {
    final HomePageActivity activity;

    HomeTabClickListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPressed(View v) {
        // Every press except the live-player button first runs the forbidden check. The switch
        // below runs afterwards either way, since the check's result is not used here.
        if (v.getId() != (R.id.iv_phone_live_player)) {
            ForbiddenDialog.checkForbidden(activity);
        }
        switch (v.getId()) {
            case R.id.ll_home_layout:
                activity.selectTab(0);
                break;
            case R.id.ll_rank_layout:
                activity.selectTab(2);
                break;
            case R.id.ll_mall_layout:
                activity.selectTab(3);
                break;
            case R.id.ll_mine_layout:
                activity.selectTab(4);
                break;
            case R.id.iv_phone_live_player:
                activity.showApplyFlow();
                break;

        }
    }

}
