/*
 * Binds a user's space video list into two cell layouts chosen per item: an item of type 3 uses
 * the replay layout, and any other type uses the normal layout. Normal cells show either an
 * animated webp or a static cover, then the shared avatar and nickname, the city, a question or
 * challenge badge, the like count and the text, and they may start preloading the mp4 on WiFi.
 * Replay cells show only the cover and the like count. Every normal cell reads avatarUrl and
 * userName, which stay null until setUserInfo is called, so it should run before binding.
 */
package com.sohu.qianfan.space.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ConfigHolder;
import app.util2.AppUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.util.NetStatusUtil;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.space.bean.SpaceVideoMainBean;
import com.sohu.qianfan.utils.VideoConfigManager;

import com.sohu.qianfan.base.videocache.VideoPreloader;

public class SpaceVideoAdapter extends BaseQianfanAdapter<SpaceVideoMainBean.SpaceVideoBean, BaseViewHolder> {


    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REPLAY = 1;

    public String avatarUrl;

    /**
     * Read in bindVideoItem to decide whether preloading is switched on.
     */
    public VideoConfigManager videoConfigManager = VideoConfigManager.getInstance();

    /**
     * Every cell shows the same avatar and nickname, so they are stored once here and not per
     * item.
     */
    public void setUserInfo(String userPhoto, String nickname){
        this.avatarUrl = userPhoto;
        this.userName = nickname;
    }

    public String userName;

    public SpaceVideoAdapter() {
        super(null);
        //视频回拨对应另外一个itemType
        MultiTypeDelegate<SpaceVideoMainBean.SpaceVideoBean> multiTypeDelegate = new MultiTypeDelegate<SpaceVideoMainBean.SpaceVideoBean>() {
            @Override
            public int getItemType(SpaceVideoMainBean.SpaceVideoBean entity) {
                // Type 3 is the replay type; types 1 and 2 are read again in bindVideoItem to
                // choose the badge.
                if (entity.getType() == 3) {
                    return TYPE_REPLAY;
                } else {
                    return TYPE_NORMAL;
                }
            }
        };
        this.setMultiTypeDelegate(multiTypeDelegate);
        // Both values the delegate can return are mapped to a layout, so the view type read in
        // convert always matches one of its two cases.
        multiTypeDelegate.registerItemType(TYPE_NORMAL, R.layout.item_space_video)
                .registerItemType(TYPE_REPLAY, R.layout.item_space_video_replay);

    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SpaceVideoMainBean.SpaceVideoBean item) {
        // The view type came from the delegate, so the ids looked up by each bind method belong to
        // the layout actually inflated.
        switch (baseViewHolder.getItemViewType()) {
            case TYPE_NORMAL:
                //  填充视频封面，地理位置，问答或者挑战类型，点赞数，昵称信息
                bindVideoItem(baseViewHolder, item);
                break;
            case TYPE_REPLAY:
                //回播数据填充，封面，点赞数
                bindReplayItem(baseViewHolder, item);
                break;
        }

    }


    //视频回拨数据bindView
    public final void bindReplayItem(BaseViewHolder baseViewHolder, SpaceVideoMainBean.SpaceVideoBean item) {
        // The replay layout has its own view ids, separate from those in item_space_video.
        ImageView coverIv = baseViewHolder.getView(R.id.iv_spacevideo_cover);
        ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5)
                .displayWithDefaults(item.getCover(), coverIv);
        // String concatenation shows a count of 0 as "0", while normal cells leave the count blank
        // when it is zero.
        baseViewHolder.setText(R.id.tv_spacevideo_replay_num, item.getZan() + "");
    }

    //视频数据bindView
    public final void bindVideoItem(BaseViewHolder baseViewHolder, SpaceVideoMainBean.SpaceVideoBean spaceVideoBean) {
        ImageView coverIv = baseViewHolder.getView(R.id.iv_recomvideo_cover);
        SimpleDraweeView webpDrawee = baseViewHolder.getView(R.id.sdv_space_item_webp);
        ImageView avatarIv = baseViewHolder.getView(R.id.iv_recomvideo_avatar);
        // Only one of the two image views is visible. On a recycled holder the hidden one has its
        // controller or drawable cleared, so the previous item's animation or cover does not stay
        // in it.
        if (TextUtils.isEmpty(spaceVideoBean.getWebp())) {
            webpDrawee.setVisibility(View.GONE);
            webpDrawee.setController(null);
            coverIv.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(spaceVideoBean.getCover(), coverIv);
        } else {
            webpDrawee.setVisibility(View.VISIBLE);
            webpDrawee.setController(Fresco.newDraweeControllerBuilder().setUri(spaceVideoBean.getWebp()).setAutoPlayAnimations(true).build());
            coverIv.setVisibility(View.GONE);
            coverIv.setImageDrawable(null);
        }

        // The same avatarUrl is used for every cell, with the default header image while it loads.
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(avatarUrl, avatarIv);

        final TextView locationTv = (TextView) baseViewHolder.getView(R.id.tv_recomvideo_location);
        if (TextUtils.isEmpty(spaceVideoBean.getCity())) {
            locationTv.setVisibility(View.GONE);
        } else {
            locationTv.setVisibility(View.VISIBLE);
            locationTv.setText(spaceVideoBean.getCity());
        }

        CustomTextView roundTextView = baseViewHolder.getView(R.id.tv_recomvideo_type);
        roundTextView.setVisibility(View.VISIBLE);
        // Type 1 gets a pink question badge and type 2 a blue challenge badge; any other type
        // hides the badge, which is made visible first so a recycled cell that hid it shows it
        // again.
        switch (spaceVideoBean.getType()) {
            case 1:
                roundTextView.setText("问答");
                roundTextView.setTextColor(Color.parseColor("#ffffff"));
                roundTextView.setSolidColor(Color.parseColor("#ff758d"));
                break;
            case 2:
                roundTextView.setText("挑战");
                roundTextView.setTextColor(Color.parseColor("#ffffff"));
                roundTextView.setSolidColor(Color.parseColor("#38bbff"));
                break;
            default:
                roundTextView.setVisibility(View.GONE);
                break;
        }

        // Zero or negative like counts leave the text blank; positive counts go through
        // AppUtils.formatRoundedIntCount.
        baseViewHolder.setText(R.id.tv_recomvideo_like, spaceVideoBean.getZan() > 0 ? AppUtils.formatRoundedIntCount(spaceVideoBean.getZan()) : "");
        baseViewHolder.setText(R.id.tv_recomvideo_name, userName);

        final TextView topicTv = (TextView) baseViewHolder.getView(R.id.tv_recomvideo_title);
        // Text that is null, empty or only whitespace hides the title. The emptiness check runs
        // before trim so trim never sees null, and a shown title keeps its untrimmed text.
        if (TextUtils.isEmpty(spaceVideoBean.getContent()) || TextUtils.isEmpty(spaceVideoBean.getContent().trim())) {
            topicTv.setVisibility(View.GONE);
        } else {
            topicTv.setVisibility(View.VISIBLE);
            topicTv.setText(spaceVideoBean.getContent());
        }

        // Preloading needs all three conditions: a WiFi connection, preload switched on in the
        // config and a non-empty mp4 address. It is keyed by vid and runs on every bind, including
        // a rebind of the same item.
        if (NetStatusUtil.getNetType(mContext) == NetStatusUtil.NetType.WIFI && videoConfigManager.isPreload() && !TextUtils.isEmpty(spaceVideoBean.getMp4PlayUrl())) {
            VideoPreloader.preload(spaceVideoBean.getVid(), spaceVideoBean.getMp4PlayUrl());
        }
    }


}
