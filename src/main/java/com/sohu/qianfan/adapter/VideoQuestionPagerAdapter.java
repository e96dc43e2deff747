package com.sohu.qianfan.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.ui.activity.VideoQuestionManageActivity;
import com.sohu.qianfan.ui.fragment.VideoManageInviteMeFragment;
import com.sohu.qianfan.ui.fragment.VideoManageMyAnswerFragment;
import com.sohu.qianfan.ui.fragment.VideoManageMyLauncherFragment;

import java.util.List;

/**
 * The question manager's pages, in the order of its tab titles: questions the user was invited to
 * (0), the user's answers (1) and the questions the user launched (2).
 */
public class VideoQuestionPagerAdapter extends FragmentPagerAdapter {

    private final List<VideoQuestionManageActivity.TabTitle> titles;

    public VideoQuestionPagerAdapter(Context context, FragmentManager fm, List<VideoQuestionManageActivity.TabTitle> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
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
