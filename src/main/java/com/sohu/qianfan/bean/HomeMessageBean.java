package com.sohu.qianfan.bean;

import java.util.List;

/**
 * banners and focus have no accessors here. Lists stay null until set.
 */
public class HomeMessageBean {
    private boolean isLogin;
    private List<HomePageAnchorBeanV4> anchors;
    private List<BannerBean> banners;
    private List<HostBean> focus;
    private List<HostTypeBean> types;
    private List<NewsBean> news;

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The setter is named setLogin while the field is isLogin.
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

    public List<HomePageAnchorBeanV4> getAnchors() {
        return anchors;
    }
}
