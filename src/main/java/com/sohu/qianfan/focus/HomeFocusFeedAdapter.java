/*
 * Binds follow-feed posts with two row layouts chosen per bean. A positive type gives the video
 * layout, zero or less the image-text layout, and a null bean type -1, which convert leaves
 * unbound. Both layouts share the header and counter bindings in bindFeedItem, then add their own
 * media part. Taps on avatar, name, comment, like and video cover are registered as child clicks
 * for the adapter's owner to handle.
 */
package com.sohu.qianfan.focus;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.HomeFocusFeedBean;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.space.view.NineImageLayout;

import app.image.ConfigHolder;
import app.util2.TimeUtils;

import java.util.Arrays;

public class HomeFocusFeedAdapter extends BaseQianfanAdapter<HomeFocusFeedBean, BaseViewHolder> {


    public static final int TYPE_IMAGE_TEXT = 0;
    public static final int TYPE_VIDEO = 1;

    public HomeFocusFeedAdapter() {
        // Layout 0 is a placeholder; the multi-type delegate registered below supplies the layout
        // for each type.
        super(0);
        MultiTypeDelegate<HomeFocusFeedBean> delegate = new MultiTypeDelegate<HomeFocusFeedBean>() {
            @Override
            public int getItemType(HomeFocusFeedBean feedBean) {
                if (feedBean == null) {
                    return -1;
                }
                // e.g. type 2 gives TYPE_VIDEO, while 0 or -1 give TYPE_IMAGE_TEXT.
                return feedBean.getType() > 0 ? TYPE_VIDEO : TYPE_IMAGE_TEXT;
            }
        };
        setMultiTypeDelegate(delegate);
        delegate.registerItemType(TYPE_IMAGE_TEXT, R.layout.item_focusfeed_imagetxt);
        delegate.registerItemType(TYPE_VIDEO, R.layout.item_focusfeed_video);
    }

    @Override
    public void convert(BaseViewHolder helper, HomeFocusFeedBean item) {
        // Type -1, from a null bean, binds nothing.
        int type = helper.getItemViewType();
        switch (type) {
            case TYPE_IMAGE_TEXT:
            case TYPE_VIDEO:
                bindFeedItem(helper, item);
                break;
            default:
                break;
        }
    }

    public final void bindFeedItem(BaseViewHolder helper, HomeFocusFeedBean item) {
        ImageView userImg = helper.getView(R.id.focusfeed_civ_avatar);
        TextView userNme = helper.getView(R.id.focusfeed_tv_name);
        TextView time = helper.getView(R.id.focusfeed_tv_time);
        TextView content = helper.getView(R.id.focusfeed_tv_content);
        TextView comment = helper.getView(R.id.focusfeed_item_comment);
        TextView like = helper.getView(R.id.focusfeed_item_like);
        // Registering child ids lets the adapter's item-child-click listener receive taps on these
        // views.
        helper.addOnClickListener(R.id.focusfeed_civ_avatar);
        helper.addOnClickListener(R.id.focusfeed_tv_name);
        helper.addOnClickListener(R.id.focusfeed_comment_layout);
        helper.addOnClickListener(R.id.focusfeed_like_layout);

        ConfigHolder.getFreshConfig()
        .setLoadingResource(R.drawable.ic_error_default_header)
        .displayWithDefaults(item.getAvatar(), userImg);
        userNme.setText(item.getNickname());
        time.setText(TimeUtils.formatRelativeTime(item.getCreateTime()));
        if (TextUtils.isEmpty(item.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(ChatData.getEmojiSmileyBuilder(content.getContext(), item.getContent(), false));
        }

        // Counts over 9999 show "9999+" and zero or below show a word instead of a number, e.g.
        // 10000 shows 9999+, 42 shows 42.
        if (item.getFeedCount() <= 0) {
            comment.setText("评论");
        } else if (item.getFeedCount() > 9999) {
            comment.setText("9999+");
        } else {
            comment.setText("" + item.getFeedCount());
        }
        // Same capping rule as the comment count.
        if (item.getZan() <= 0) {
            like.setText("点赞");
        } else if (item.getZan() > 9999) {
            like.setText("9999+");
        } else {
            like.setText("" + item.getZan());
        }
        // Icon and text colour both follow isLike and are set on every bind, since holders are
        // recycled.
        like.setCompoundDrawablesWithIntrinsicBounds(item.isLike() ? R.drawable.ic_focusfeed_like_my : R.drawable.ic_focusfeed_like, 0, 0, 0);
        like.setTextColor(Color.parseColor(item.isLike() ? "#333333" : "#999999"));

        switch (helper.getItemViewType()) {
            case TYPE_IMAGE_TEXT:
                NineImageLayout imageLayout = helper.getView(R.id.focusfeed_piclist);
                // Here img is a comma-separated image list; empty img hides the grid so a recycled
                // row does not keep old images.
                if (!TextUtils.isEmpty(item.getImg())) {
                    imageLayout.setVisibility(View.VISIBLE);
                    imageLayout.setImageData(Arrays.asList(item.getImg().split(",")));
                } else {
                    imageLayout.setVisibility(View.GONE);
                }
                break;
            case TYPE_VIDEO:
                ImageView videoImg = helper.getView(R.id.focusfeed_iv_cover);
                // For videos img is one cover URL rather than a list.
                ConfigHolder.getFreshConfig()
                        .setLoadingResource(R.color.white_list_bg)
                        .displayWithDefaults(item.getImg(), videoImg);
                // Only the video layout makes its cover a click target.
                helper.addOnClickListener(R.id.focusfeed_iv_cover);
                break;
            default:
                break;
        }
    }
}
