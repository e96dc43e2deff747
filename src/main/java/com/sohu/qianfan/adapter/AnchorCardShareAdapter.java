package com.sohu.qianfan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.base.util.share.ShareDialogBean;
import com.ysbing.yshare_base.YShareConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels under the anchor card: one cell (icon and name) a channel; a tap reaches the
 * item click listener with the channel's entry. Without a list of its own it offers the channels
 * a card picture can go to: moments, WeChat friends, Weibo, QQ and QQ zone.
 */
public class AnchorCardShareAdapter extends BaseRecyclerViewAdapter<ShareDialogBean> {

    public AnchorCardShareAdapter(List<ShareDialogBean> items) {
        super(items != null ? items : cardChannels());
    }

    public static List<ShareDialogBean> cardChannels() {
        List<ShareDialogBean> channels = new ArrayList<>();
        channels.add(channel(YShareConfig.ShareChannel.CHANNEL_MOMENTS, "朋友圈", R.drawable.ic_share_moments));
        channels.add(channel(YShareConfig.ShareChannel.CHANNEL_FRIENDS, "微信好友", R.drawable.ic_share_wechat));
        channels.add(channel(YShareConfig.ShareChannel.CHANNEL_SINA, "新浪微博", R.drawable.ic_share_sina));
        channels.add(channel(YShareConfig.ShareChannel.CHANNEL_QQ, "QQ", R.drawable.ic_share_qq));
        channels.add(channel(YShareConfig.ShareChannel.CHANNEL_QZONE, "QQ空间", R.drawable.ic_share_qzone));
        return channels;
    }

    private static ShareDialogBean channel(YShareConfig.ShareChannel type, String name, int drawable) {
        ShareDialogBean bean = new ShareDialogBean();
        bean.setType(type);
        bean.setName(name);
        bean.setDrawable(drawable);
        return bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_portrait, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, ShareDialogBean bean) {
        ((ImageView) holder.itemView.findViewById(R.id.iv_share_icon)).setImageResource(bean.getDrawable());
        ((TextView) holder.itemView.findViewById(R.id.tv_share_name)).setText(bean.getName());
        bindClickTag(holder.itemView, holder, bean);
    }
}
