/*
 * Keeps a list of community posts and builds from it a cached list of short-video play entries for
 * the posts that carry a video. The add, addAll and clear overrides empty that cache, so the next
 * getVideoList call rebuilds it from the current posts.
 */
package com.sohu.qianfan.space.util;

import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.CummunityPratVideo;
import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 存放帖子数据的列表
 */

public class SpaceCummunityList extends ArrayList<CummunityBean> {
    private ArrayList<ShortVideoPlayBean> mVideos = new ArrayList<>();

    @Override
    public boolean add(CummunityBean cummunityBean) {
        mVideos.clear();
        return super.add(cummunityBean);
    }

    @Override
    public boolean addAll(Collection<? extends CummunityBean> c) {
        mVideos.clear();
        return super.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends CummunityBean> c) {
        mVideos.clear();
        return super.addAll(index, c);
    }

    @Override
    public void add(int index, CummunityBean element) {
        mVideos.clear();
        super.add(index, element);
    }

    @Override
    public void clear() {
        super.clear();
        mVideos.clear();
    }

    public ArrayList<ShortVideoPlayBean> getVideoList() {
        // A non-empty cache is returned as it is; an empty one starts a rescan, so a list with no
        // video posts is scanned again on each call.
        if (!mVideos.isEmpty()) return mVideos;
        for (CummunityBean b : this) {
            if (b.type == 1) {
                // Posts of type 1 have their part cast to CummunityPratVideo; a post with no part
                // is skipped.
                CummunityPratVideo pratVideo = (CummunityPratVideo) b.getPart();
                if (pratVideo == null) continue;
                mVideos.add(new ShortVideoPlayBean(0, b.uid, pratVideo.vid, pratVideo.cover));
            }
        }
        return mVideos;
    }

}
