/*
 * Binds newest-anchor entries into grid cells with a cover, nickname, an optional live-state icon
 * and an optional city. The cover height is set to half the screen width, measured once when the
 * adapter is built.
 */
package com.sohu.qianfan.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.runtime.DeviceInfo;
import app.image.ConfigHolder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.NetNewestAnchorBean;

public class FindMovieAdapter2 extends BaseQianfanAdapter<NetNewestAnchorBean.NewestAnchorBean, BaseViewHolder> {
    public int imageHeight;

    public FindMovieAdapter2() {
        super(R.layout.item_find_movie_list2);
        // For example, on a 1080-pixel-wide screen every cover is given a height of 540.
        imageHeight = DeviceInfo.getInstance().getScreenWidth() / 2;
    }

    @Override
    public void convert(BaseViewHolder helper, NetNewestAnchorBean.NewestAnchorBean video) {
        ImageView coverImage = helper.getView(R.id.iv_pic);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView countView = helper.getView(R.id.tv_num);
        ImageView liveIcon = helper.getView(R.id.iv_icon);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        // Changes the existing layout params object in place instead of setting new params on the
        // view.
        layoutParams.height = imageHeight;

        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.color.common_e5e5e5)
                .displayWithDefaults(video.pic51, coverImage);
        nameView.setText(video.nickname);
        // live 0 hides the icon. live 1 shows one of two live icons, chosen by general. live 2
        // shows the playback icon.
        if (video.live == 0) {
            liveIcon.setVisibility(View.GONE);
        } else if (video.live == 1 || video.live == 2) {
            liveIcon.setVisibility(View.VISIBLE);
            if (video.live == 1) {
                if (video.general == 1) {
                    liveIcon.setImageResource(R.drawable.find_direct_quanmin);
                } else {
                    liveIcon.setImageResource(R.drawable.find_direct_seeding);
                }
            } else if (video.live == 2) {
                liveIcon.setImageResource(R.drawable.find_playback);
            }
        }
        // An empty or null city hides the count view completely rather than leaving it blank.
        if (!TextUtils.isEmpty(video.city)) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(video.city);
        } else {
            countView.setVisibility(View.GONE);
        }
    }
}
