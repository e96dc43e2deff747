/*
 * Supplies one PublishQuestionAskFragment page per tab, built from the tab's type and the invite
 * target given at construction. Callers can also look up a tab by its position.
 */
package com.sohu.qianfan.homepage.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.bean.PublishInviteBean;

import java.io.Serializable;
import java.util.List;

public class PublishQuestionAdapter extends FragmentPagerAdapter {

    private List<VideoTab> tabs;
    // 邀请对象
    private PublishInviteBean invite;


    public PublishQuestionAdapter(FragmentManager fm, List<VideoTab> tabs, PublishInviteBean invite) {
        super(fm);
        this.tabs = tabs;
        this.invite = invite;
    }

    @Override
    public Fragment getItem(int position) {
        // 获取fragment
        return PublishQuestionAskFragment.newInstance(tabs.get(position).type, invite);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public VideoTab getTab(int position) {
        // Returns null for an empty or null list or a position past the end, instead of throwing.
        if (tabs != null && tabs.size() > 0 && tabs.size() > position)
            return tabs.get(position);
        return null;
    }

    /**
     * Pairs a title with the type that getItem passes to each fragment.
     */
    static class VideoTab implements Serializable {
        String title;
        int type;

        VideoTab(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}
