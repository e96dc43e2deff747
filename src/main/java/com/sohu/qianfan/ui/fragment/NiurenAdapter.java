/*
 * Binds each ValueBean into an item_niuren_list row. The row shows a background picture, the name,
 * room name and intro, a status label and a count line whose wording depends on the live field.
 * Taps on the share and name views are registered as child clicks for the adapter's listener.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.ValueBean;

import app.util2.AppUtils;

import app.image.ConfigHolder;

public class NiurenAdapter extends BaseQianfanAdapter<ValueBean, BaseViewHolder> {
    public NiurenAdapter() {
        super(R.layout.item_niuren_list);
    }

    @Override
    public void convert(BaseViewHolder helper, ValueBean item) {

        ImageView ivBgPic = (ImageView) helper.getView(R.id.iv_bg_pic);
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvRoomName = (TextView) helper.getView(R.id.tv_room_name);
        TextView tvIntro = (TextView) helper.getView(R.id.tv_intro);

        TextView tvLive = (TextView) helper.getView(R.id.tv_live);

        TextView tvFocus = (TextView) helper.getView(R.id.tv_focus);
        TextView tvShare = (TextView) helper.getView(R.id.tv_share);



        // Loads picWebp into the background through the shared image config and its default
        // options.
        ConfigHolder.getFreshConfig().displayWithDefaults(item.picWebp,ivBgPic);
        tvName.setText(item.name);
        tvRoomName.setText(item.roomName);
        tvIntro.setText(item.intro);

        // A live value of 1 shows the live label with a plain count, and 2 hides the label and
        // shows a reservation count. Any other value shows a replay label with a follower count.
        if (item.live == 1) {
            tvLive.setVisibility(View.VISIBLE);
            tvLive.setText("直播");
            tvFocus.setText(AppUtils.formatIntCount(item.focus)+"人");
        }else if(item.live==2){
            tvLive.setVisibility(View.GONE);
            tvFocus.setText(AppUtils.formatIntCount(item.focus)+"人预约");
        }else{
            tvLive.setVisibility(View.VISIBLE);
            tvLive.setText("回放");
            tvFocus.setText(AppUtils.formatIntCount(item.focus)+"人关注");


        }

        // Registers these child views for clicks, which BaseViewHolder routes to the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.tv_share);
        helper.addOnClickListener(R.id.tv_name);

    }
}
