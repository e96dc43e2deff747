package com.sohu.qianfan.ui.view;

import android.view.View;

import com.sohu.qianfan.bean.NewsBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.ui.activity.ProgramOrderActivity;

import app.live2.RoomLauncher;
import app.stat.StatReporter;

/**
 * A tap on the details of an announced show (the tag is the NewsBean): jumpType 2 enters the live
 * room, otherwise the program order page opens on that announcement.
 */
class DetailClickListener implements View.OnClickListener {

    final NewsBanner presenter;

    DetailClickListener(NewsBanner newsBanner) {
        this.presenter = newsBanner;
    }

    @Override
    public void onClick(View v) {
        StatReporter.report(100002, 100, null);
        Object tag = v.getTag();
        if (!(tag instanceof NewsBean)) {
            return;
        }
        NewsBean bean = (NewsBean) tag;
        if (bean.jumpType == 2) {
            RoomLauncher.launchDefault(bean.roomid, presenter.context);
        } else {
            ProgramOrderActivity.startForTabHd(presenter.context, HomeTab.DEFAULT, bean.orderId);
        }
    }
}
