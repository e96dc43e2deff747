/*
 * Binds each newest-anchor entry to a row with a picture and a nickname, the picture sized to half
 * the screen height and its address turned to https before loading.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.NetNewestAnchorBean;

import app.image.ConfigHolder;

import app.runtime.DeviceInfo;

public class TeenagerMovieAdapter extends BaseQianfanAdapter<NetNewestAnchorBean.NewestAnchorBean, BaseViewHolder> {

    /**
     * Half the screen height, read once when the adapter is made.
     */
    public int itemHeight;

    public TeenagerMovieAdapter() {
        super(R.layout.item_teenager_movie_list);
        itemHeight = DeviceInfo.getInstance().getScreenHeight() / 2;
    }

    @Override
    public void convert(BaseViewHolder helper, NetNewestAnchorBean.NewestAnchorBean newestAnchorBean) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_pic);
        TextView nickname = (TextView) helper.getView(R.id.tv_name);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Changes the existing layout params object in place on every bind.
        lp.height = itemHeight;
        ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(toHttps(newestAnchorBean.pic51), imageView);
        nickname.setText(newestAnchorBean.nickname);
    }

    public final String toHttps(String url) {
        if (url.startsWith("http://")) {
            return url.replace("http://", "https://");
        }
        return url;
    }
}
