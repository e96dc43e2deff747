/*
 * Builds a new fragment for the position asked for: 0 is the invitations page, 1 is the user's
 * answers, and any other position is the launched-questions page. The page count and each page's
 * title, taken from the TabTitle label, come from the titles list, so its order must match this
 * switch.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.ui.activity.VideoQuestionManageActivity;
import com.sohu.qianfan.ui.fragment.VideoManageInviteMeFragment;
import com.sohu.qianfan.ui.fragment.VideoManageMyAnswerFragment;
import com.sohu.qianfan.ui.fragment.VideoManageMyLauncherFragment;

import java.util.List;

import app.pager.BaseFragmentPagerAdapter;

/**
 * The question manager's pages, in the order of its titles: invitations to answer, the user's
 * answers, the questions the user launched.
 */
public class VideoQuestionPagerAdapter extends BaseFragmentPagerAdapter {

    public final Context context;
    public final List<VideoQuestionManageActivity.TabTitle> titles;

    public VideoQuestionPagerAdapter(Context context, FragmentManager fm,
                                     List<VideoQuestionManageActivity.TabTitle> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position past 1 maps to the launcher page, so a titles list longer than three
        // would repeat that page.
        switch (position) {
            case 0:
                return new VideoManageInviteMeFragment();
            case 1:
                return new VideoManageMyAnswerFragment();
            default:
                return new VideoManageMyLauncherFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getLabel();
    }
}
