package com.sohu.qianfan.live.ui.views;

import androidx.viewpager.widget.ViewPager;

class ChatInputPageListener implements ViewPager.OnPageChangeListener{

    final LiveShowChatInputLayout layout;

    ChatInputPageListener(LiveShowChatInputLayout layout){
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes false for page 0 and true for any other page.
        layout.showPanel(position == 0 ? false : true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
