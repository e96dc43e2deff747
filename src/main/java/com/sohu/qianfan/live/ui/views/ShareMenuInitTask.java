package com.sohu.qianfan.live.ui.views;

import android.app.Activity;
import android.content.res.Configuration;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.view.GuidePopupHelper;

class ShareMenuInitTask implements Runnable {

    final LiveShowBottomMenuLayout layout;
    ShareMenuInitTask(LiveShowBottomMenuLayout layout){
        this.layout = layout;
    }

    @Override
    public void run() {
        // Portrait only, and only while no guide popup exists; once one is created, later runs do
        // nothing.
        if (layout.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && layout.popupHolder == null) {
            //直播竖屏展示，是pc_show则显示分享引导
            if (layout.getLiveDataManager().isPcShow()) {
                // The context is cast to Activity, so the layout must be built with an Activity
                // context.
                layout.popupHolder = new GuidePopupHelper((Activity) layout.mContext, layout.findViewById(R.id.iv_pcshow_bottom_menu_share));
                layout.popupHolder.showShareGuide();
            }
        }
    }
}
