/*
 * Hosts two pages in a ViewPager with a tab strip, the system-message list first and the about-me
 * list second, and picks the starting page from stored messages. onCreateView builds the pages
 * through initViews. initViews asks shouldShowAboutMeTab, which compares the first entries
 * returned for from_system and from_about_me, and switches to page 1 if it says so. Only after
 * that does onCreateView call MessageStore.updateStatus for from_about_me.
 */
package com.sohu.qianfan.im2.view.pcmessage;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.view.IMBaseFragment;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import app.im.data.MessageStore;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment2 extends IMBaseFragment {
    private SystemMessageFragment systemMessageFragment;
    private AboutMeMessageFragment aboutMeFragment;
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        // Runs after initViews, so the starting tab is already chosen before this status update.
        MessageStore.updateStatus("from_about_me", 4, 5);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pc_message;
    }

    private void initViews(View view) {
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pst_pc_message_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pc_message_list);
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("系统消息");
        tabTitles.add("与我相关");
        ArrayList<Fragment> fragments = new ArrayList<>();
        systemMessageFragment = new SystemMessageFragment();
        aboutMeFragment = new AboutMeMessageFragment();

        fragments.add(systemMessageFragment);
        fragments.add(aboutMeFragment);
        MessagePagerAdapter pagerAdapter = new MessagePagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        titleView.setText("系统消息");
        // Index 1 is the about-me fragment, given the order the fragments are added above.
        if (shouldShowAboutMeTab()) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * True only when the first entry returned for from_about_me has messageStatus 4; with no
     * entries it is false.
     */
    private boolean isAboutMeRead() {
        List<MessageBean> messages = MessageStore.queryMessages("from_about_me", 1, 0);
        MessageBean messageBean = null;
        if (messages != null && messages.size() > 0) {
            messageBean = messages.get(0);
        }
        if (messageBean != null) {
            return messageBean.messageStatus == 4;
        }
        return false;
    }

    // The "about me" tab is selected when its latest message is newer than the latest system message
    private boolean shouldShowAboutMeTab() {
        List<MessageBean> aboutMeList = MessageStore.queryMessages("from_about_me", 1, 0);
        MessageBean aboutMeBean = null;
        if (aboutMeList != null && aboutMeList.size() > 0) {
            aboutMeBean = aboutMeList.get(0);
        }

        List<MessageBean> systemList = MessageStore.queryMessages("from_system", 1, 0);
        MessageBean systemBean = null;
        if (systemList != null && systemList.size() > 0) {
            systemBean = systemList.get(0);
        }

        // With both present the later sentTime wins, so about-me at 200 against system at 100
        // selects about-me. Otherwise about-me is chosen whenever no system message exists,
        // including when both are missing.
        if (aboutMeBean != null && systemBean != null) {
            return aboutMeBean.sentTime > systemBean.sentTime;
        }
        return systemBean == null;
    }
}
