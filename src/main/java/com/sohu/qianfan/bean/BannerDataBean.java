package com.sohu.qianfan.bean;

import java.util.List;

/**
 * A banner list as the banner request returns it.
 */
public class BannerDataBean {

    private List<BannerBean> banners;

    public List<BannerBean> getBanners() {
        return banners;
    }
}
