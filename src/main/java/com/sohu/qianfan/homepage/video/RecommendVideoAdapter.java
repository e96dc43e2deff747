/*
 * Binds a feed of HomeVideoBean items in two layouts chosen per item: beans with question type 3
 * use a cover-only activity card, and all others use a video card. The video card shows a static
 * or animated webp cover, the avatar, an optional location, a colored badge for question types 1
 * and 2, the like count, the name and the title. Each video card's item view also keeps its bean.
 */
package com.sohu.qianfan.homepage.video;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.CustomTextView;
import com.sohu.qianfan.bean.HomeVideoBean;
import app.image.ConfigHolder;
import com.sohu.qianfan.utils.CountFormatUtil;

import image.ImageLoader;

import java.util.List;

public class RecommendVideoAdapter extends BaseQianfanAdapter<HomeVideoBean, BaseViewHolder> {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_ACTIVITY = 1;

    @Override
    protected void convert(BaseViewHolder helper, HomeVideoBean item) {
        bindItem(helper, item);
    }

    public RecommendVideoAdapter(List<HomeVideoBean> data) {
        // Layout id 0 is passed because each view type's layout comes from the delegate registered
        // below.
        super(0, data);
        MultiTypeDelegate<HomeVideoBean> multiTypeDelegate = new MultiTypeDelegate<HomeVideoBean>() {
            @Override
            protected int getItemType(HomeVideoBean videoBean) {
                return getVideoType(videoBean);
            }

            protected int getVideoType(HomeVideoBean videoBean) {
                // Only question type 3 maps to TYPE_ACTIVITY; types 0, 1 and 2 all map to
                // TYPE_VIDEO.
                return videoBean.getQuestionType() == 3 ? TYPE_ACTIVITY : TYPE_VIDEO;
            }
        };
        setMultiTypeDelegate(multiTypeDelegate);
        multiTypeDelegate.registerItemType(TYPE_VIDEO, R.layout.item_recommend_video);
        multiTypeDelegate.registerItemType(TYPE_ACTIVITY, R.layout.item_recommend_activity);
    }

    protected void bindItem(BaseViewHolder helper, HomeVideoBean bean) {
        // The view type was set by the delegate from the same bean, so each case binds views that
        // exist in that layout.
        switch (helper.getItemViewType()) {
            case TYPE_VIDEO:
                bindVideo(helper, bean);
                break;
            case TYPE_ACTIVITY:
                bindActivity(helper, bean);
                break;
            default:
                break;
        }
    }

    private void bindVideo(BaseViewHolder helper, HomeVideoBean bean) {
        ImageView mIvCover = helper.getView(R.id.iv_recomvideo_cover);
        ImageView mIvAvatar = helper.getView(R.id.iv_recomvideo_avatar);
        TextView mTvLocation = helper.getView(R.id.tv_recomvideo_location);
        // A null or empty address hides the location label.
        if (TextUtils.isEmpty(bean.getAddr())) {
            mTvLocation.setVisibility(View.GONE);
        } else {
            mTvLocation.setVisibility(View.VISIBLE);
            mTvLocation.setText(bean.getAddr());
        }

        SimpleDraweeView mIvWebpCover = helper.getView(R.id.sd_recomvideo_webp);
        // As in the question strip, each branch hides and clears the other cover view, because a
        // reused holder may have shown the other kind before.
        if (TextUtils.isEmpty(bean.getWebp())) {
            mIvWebpCover.setVisibility(View.GONE);
            mIvWebpCover.setController(null);
            mIvCover.setVisibility(View.VISIBLE);
            ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(bean.getCover(), mIvCover);
        } else {
            mIvWebpCover.setVisibility(View.VISIBLE);
            // 播放webp
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(bean.getWebp()).setAutoPlayAnimations(true).build();
            mIvWebpCover.setController(controller);
            mIvCover.setVisibility(View.GONE);
            mIvCover.setImageDrawable(null);
        }
        ImageLoader.getInstance().error(R.drawable.ic_error_default_header).display(bean.getAvatar(), mIvAvatar);

        CustomTextView mTvQuestionType = helper.getView(R.id.tv_recomvideo_type);
        // Visibility is reset first because a recycled card may have been hidden by an earlier
        // item of type 0 or an unknown type.
        mTvQuestionType.setVisibility(View.VISIBLE);
        switch (bean.getQuestionType()) {
            case 0:
                mTvQuestionType.setVisibility(View.GONE);
                break;
            case 1:
                // Type 1 gets a pink badge and type 2 a blue one, both with white text.
                mTvQuestionType.setText("问答");
                mTvQuestionType.setTextColor(Color.parseColor("#ffffff"));
                mTvQuestionType.setSolidColor(Color.parseColor("#ff758d"));
                break;
            case 2:
                mTvQuestionType.setText("挑战");
                mTvQuestionType.setTextColor(Color.parseColor("#ffffff"));
                mTvQuestionType.setSolidColor(Color.parseColor("#38bbff"));
                break;
            default:
                mTvQuestionType.setVisibility(View.GONE);
                break;
        }
        // Zero or negative likes show no count.
        helper.setText(R.id.tv_recomvideo_like, bean.getZan() > 0 ? CountFormatUtil.formatNumber(bean.getZan()) : "");
        helper.setText(R.id.tv_recomvideo_name, bean.getNickName());
        TextView mTvTitle = helper.getView(R.id.tv_recomvideo_title);
        // Content made only of whitespace hides the title, just like null or empty content.
        if (TextUtils.isEmpty(bean.getContent()) || TextUtils.isEmpty(bean.getContent().trim())) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(bean.getContent());
        }
        // The bean is stored on the item view under video_perload_id, so code holding only the
        // view can get its item.
        helper.itemView.setTag(R.id.video_perload_id, bean);
    }

    private void bindActivity(BaseViewHolder helper, HomeVideoBean bean) {
        ImageView mIvCover = helper.getView(R.id.iv_recommendvideo_activity);
        // Activity cards show only the cover, with the grey color resource as the error fallback.
        ImageLoader.getInstance().error(R.color.common_e5e5e5).display(bean.getCover(), mIvCover);
    }
}
