/*
 * Binds the rows of the short-video ranking list. convert passes each item to bindRankingItem,
 * which fills in the cover, rank number, avatar, nickname and recommendation text and registers
 * child clicks. A subclass can override bindRankingItem to change how a row is filled.
 */
package com.sohu.qianfan.shortvideo.ranking;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.VideoRankingModel;

import image.ImageLoader;

import java.util.List;

/**
 * 短视频排行-列表适配器
 */
public class VideoRankingAdapter extends BaseQuickAdapter<VideoRankingModel.VideoRankingBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, VideoRankingModel.VideoRankingBean item) {
        bindRankingItem(helper, item);
    }

    public VideoRankingAdapter(@Nullable List<VideoRankingModel.VideoRankingBean> data) {
        super(R.layout.item_video_ranking, data);
    }

    /**
     * 绑定排行数据
     */
    protected void bindRankingItem(BaseViewHolder helper, VideoRankingModel.VideoRankingBean item) {
        // The cover and the avatar are loaded only when their URL string is non-empty.
        SimpleDraweeView videoCoverImage = helper.getView(R.id.show_video_cover);
        if (!TextUtils.isEmpty(item.cover)) {
            videoCoverImage.setImageURI(Uri.parse(item.cover));
        }
        TextView idxNumberText = helper.getView(R.id.video_ranking_num);
        // The rank shown is the holder's layout position, not an index into the data list.
        idxNumberText.setText(String.valueOf(helper.getLayoutPosition()));
        if (!TextUtils.isEmpty(item.avatar)) {
            ImageLoader.getInstance().displayImage(item.avatar, (ImageView) helper.getView(R.id.show_video_face));
        }
        TextView nicknameText = helper.getView(R.id.video_ranking_name);
        nicknameText.setText(item.nickname);
        TextView contentText = helper.getView(R.id.video_ranking_content);
        contentText.setText(item.recommend);
        // Registering these ids sends taps on the cover, the name and the avatar to the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.show_video_cover);
        helper.addOnClickListener(R.id.video_ranking_name);
        helper.addOnClickListener(R.id.show_video_face);
        // Layout positions up to 3 get the highlight background. Other rows clear it, because row
        // views are reused and would otherwise keep it. Example: position 2 gets the background
        // and position 5 gets none.
        if (helper.getLayoutPosition() <= 3) {
            helper.getView(R.id.video_ranking_layout).setBackgroundResource(R.drawable.ic_video_ranking_bottom_bg);
        } else {
            helper.getView(R.id.video_ranking_layout).setBackground(null);
        }
    }
}
