package com.sohu.qianfan.ui.view;

import android.view.View;

import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.NewsBean;

import app.live2.RoomLauncher;
import app.stat.StatReporter;

/**
 * A tap on a news item of the banner (its tag is the NewsBean): type 2 opens the news page in a web
 * view with sharing, any other type enters the live room.
 */
class WatchClickListener implements View.OnClickListener {

    final NewsBanner presenter;

    WatchClickListener(NewsBanner newsBanner) {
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
        if (bean.type == 2) {
            QFWebViewConfig config = new QFWebViewConfig();
            config.shareEnabled = true;
            QFWebViewActivity.openUrlWithConfig(presenter.context, bean.url, config);
        } else {
            RoomLauncher.launchDefault(bean.roomid, presenter.context);
        }
    }
}
