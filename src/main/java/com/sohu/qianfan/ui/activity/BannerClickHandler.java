package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.text.TextUtils;

import com.sohu.qianfan.utils.LivePreloader;

import app.stat.StatReporter;

/**
 * Does nothing for a null or empty link. Any other link is reported even if neither prefix
 * matches.
 */
class BannerClickHandler implements StartActivity.NavigationCallback {

    BannerClickHandler(final StartActivity activity) {
        this.activity = activity;
    }

    final StartActivity activity;

    @Override
    public void onComplete() {
        if (!TextUtils.isEmpty(activity.banner.getLinkUrl())) {
            StatReporter.reportStat("home|banner", StatsParams.getInstance());
            // The two prefix checks are independent. A link matching neither is reported but not
            // opened.
            if (activity.banner.getLinkUrl().startsWith("http://") || activity.banner.getLinkUrl().startsWith("https://")) {
                // 网路地址.
                WebViewActivity.start(activity, activity.banner.getLinkUrl());
            }
            if (activity.banner.getLinkUrl().startsWith("roomid://")) {
                // 跳转.
                LivePreloader.preLoad(activity.banner.getLinkUrl()
                        .replace("roomid://", ""), null, activity);
            }
        }
    }
}
