/*
 * On a successful reward fetch, builds a RewardDialog into activity.rewardDialog and posts
 * HomeRewardShowRunnable to show it 500 ms later. No error handler is overridden here.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.bean.HomeRewardBean;
import com.sohu.qianfan.net.ApiRequest;

import app.dialog.RewardDialog;

class HomeRewardCallback extends ApiRequest.ResultCallback<HomeRewardBean> {
    final HomePageActivity activity;

    HomeRewardCallback(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HomeRewardBean homeReward) throws Exception {
        activity.rewardDialog = new RewardDialog(activity, homeReward);
        activity.getWindow().getDecorView().postDelayed(new HomeRewardShowRunnable(this), 500);
    }
}
