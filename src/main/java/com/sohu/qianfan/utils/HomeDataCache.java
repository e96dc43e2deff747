/*
 * Holds home page data in one shared instance, filled by two chained requests. requestHomeMessage
 * gets host types and news, and HomeMessageCallback stores them and then calls requestMoreAnchors.
 * That request's HomeMoreMessageCallback stores the anchors. Each getter returns null until its
 * response arrives or after a clear.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HostTypeBean;
import com.sohu.qianfan.bean.NewsBean;

import java.util.List;
import java.util.TreeMap;

public class HomeDataCache {
    private static HomeDataCache instance;

    List<HostTypeBean> hostTypes;

    List<HomePageAnchorBean> anchors;

    List<NewsBean> news;

    public static HomeDataCache getInstance() {
        if (instance == null) {
            synchronized (HomeDataCache.class) {
                if (instance == null) {
                    instance = new HomeDataCache();
                }
            }
        }
        return instance;
    }

    public void requestHomeMessage() {
        ApiRequests.getHomeData(new HomeMessageCallback(this));
    }

    /**
     * Skipped when no host types are known; otherwise asks for the anchors of the first host type,
     * starting at index 0.
     */
    final void requestMoreAnchors() {
        if (hostTypes == null || hostTypes.size() <= 0) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", "" + hostTypes.get(0).getTypeCode());
        params.put("index", "0");
        ApiRequests.getHomeMoreAnchors(params, new HomeMoreMessageCallback(this));
    }

    public List<HostTypeBean> getHostTypes() {
        return hostTypes == null ? null : hostTypes;
    }

    public List<HomePageAnchorBean> getAnchors() {
        return anchors;
    }

    /**
     * After this, getHostTypes returns null and requestMoreAnchors does nothing until the next
     * home response arrives.
     */
    public void clearHostTypes() {
        if (hostTypes != null) {
            hostTypes = null;
        }
    }

    public void clearAnchors() {
        if (anchors != null) {
            anchors = null;
        }
    }

    public List<NewsBean> getNews() {
        return news;
    }

}
