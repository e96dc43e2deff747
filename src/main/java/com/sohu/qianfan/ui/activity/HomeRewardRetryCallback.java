/*
 * Works like HomeRewardCallback: it builds the RewardDialog and shows it 500 ms later through
 * HomeRewardRetryRunnable. In addition, server error code 105 sets activity.homeRewardRequested to
 * true. Other server errors change nothing.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.bean.HomeRewardBean;
import com.sohu.qianfan.net.ApiRequest;

import app.dialog.RewardDialog;

class HomeRewardRetryCallback extends ApiRequest.ResultCallback<HomeRewardBean> {
    final HomePageActivity activity;

    HomeRewardRetryCallback(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HomeRewardBean homeReward) throws Exception {
        activity.rewardDialog = new RewardDialog(activity, homeReward);
        activity.getWindow().getDecorView().postDelayed(new HomeRewardRetryRunnable(this), 500);
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) throws Exception {
        if (errorCode == 105) {
            activity.homeRewardRequested = true;
        }
    }
}
