/*
 * Holds the home page's data: anchor, banner, host, type, news and activity lists, one headline
 * anchor and a login flag, each read through its getter.
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * focus has no accessor here. Lists stay null until set.
 */
public class HomeMessageBean {
    private boolean isLogin;
    private List<HomePageAnchorBean> anchors;
    private List<BannerBean> banners;
    private List<HostBean> focus;
    private List<HostTypeBean> types;
    private List<NewsBean> news;
    private List<HomeActivitiesBean> activitys;
    private HomeHeadlineAnchorBean headline;

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The login flag is the only field this class lets callers change; the lists and headline have
     * getters alone.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public List<HostTypeBean> getTypes() {
        return types;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public List<HomePageAnchorBean> getAnchors() {
        return anchors;
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    public List<HomeActivitiesBean> getActivitys() {
        return activitys;
    }

    public HomeHeadlineAnchorBean getHeadline() {
        return headline;
    }
}
