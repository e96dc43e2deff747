/*
 * Shows community posts as a multi-type list built on the BaseRecyclerViewAdapterHelper library,
 * with separate layouts for picture posts and video posts. The constructor first rewrites posts of
 * unknown type into unsupported picture posts. It then installs a MultiTypeDelegate that maps each
 * post's type field to a layout. convert sends each row through bindCommonItem, which fills the
 * shared header, text, counters and click ids. It then hands the post body to bindPicList or
 * bindVideoItem by view type. showDelete is fixed per adapter and applies to every row.
 */
package com.sohu.qianfan.space.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.space.view.CommentShowLayout;
import com.sohu.qianfan.space.view.NineImageLayout;
import com.sohu.qianfan.space.view.VideoLayout;

import app.image.ConfigHolder;
import app.util.ImageUtils;
import app.ui.TimeFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 社区帖子列表
 */
public class SpaceCummunityAdapter extends BaseQianfanAdapter<CummunityBean, BaseViewHolder> {

    /**
     * These are view-type ids used by the delegate, not values of CummunityBean.type, where 0
     * means a picture post.
     */
    public final static int TYPE_PIC = 1;
    public final static int TYPE_VIDEO = 2;

    public boolean showDelete;

    public SpaceCummunityAdapter(List<CummunityBean> data, boolean showDelete) {
        super(data);
        this.showDelete = showDelete;
        // This runs before the delegate is installed, so posts with type 2 or above are already
        // type 0 when their view type is first asked for.
        resetUnsupportedItems();
        // Any type other than 0 maps to the video layout. After resetUnsupportedItems, that leaves
        // only type 1 and any negative type.
        MultiTypeDelegate<CummunityBean> delegate = new MultiTypeDelegate<CummunityBean>() {
            @Override
            public int getItemType(CummunityBean cummunityBean) {
                if (cummunityBean.type == 0) {
                    return TYPE_PIC;
                } else {
                    return TYPE_VIDEO;
                }
            }
        };
        setMultiTypeDelegate(delegate);
        delegate.registerItemType(TYPE_PIC, R.layout.item_cummunity);
        delegate.registerItemType(TYPE_VIDEO, R.layout.item_cummunity_video);
    }

    /**
     * Edits the current items in place. A post with type 2 or more loses its images and data and
     * becomes a type 0 post flagged as not supported, which bindPicList shows with no pictures and
     * with the not-supported label. Items added later are only converted if this is called again.
     */
    public void resetUnsupportedItems() {
        for (CummunityBean cummunityBean : mData) {
            // 不支持的类型重置为不支持的图片帖子
            if (cummunityBean.type >= 2) {
                cummunityBean.img = null;
                cummunityBean.type = 0;
                cummunityBean.data = null;
                cummunityBean.isSupport = false;
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, CummunityBean item) {
        // Rows of any other view type are left unbound.
        if (helper.getItemViewType() == TYPE_PIC || helper.getItemViewType() == TYPE_VIDEO) {
            bindCommonItem(helper, item);
        }
    }

    /**
     * 绑定正常item
     */
    public final void bindCommonItem(BaseViewHolder helper, CummunityBean item) {
        CommentShowLayout comment = helper.getView(R.id.cummunity_msg);
        ImageView face = helper.getView(R.id.cummunity_face);
        TextView nameView = helper.getView(R.id.cummunity_name);
        TextView deleteView = helper.getView(R.id.cummunity_del);
        TextView timeView = helper.getView(R.id.cummunity_time);
        TextView contentView = helper.getView(R.id.cummunity_content);
        TextView commentView = helper.getView(R.id.cummunity_item_comment);
        TextView likeView = helper.getView(R.id.cummunity_item_like);
        TextView giftView = helper.getView(R.id.cummunity_item_gift);


        // Delete visibility comes from the adapter-wide flag, not from the post. It is set on
        // every bind, so recycled rows stay consistent.
        deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        //昵称
        nameView.setText(item.nickName);
        //头像
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.face, face);
        //动态添加时间
        timeView.setText(TimeFormatter.formatChatTime(item.createTime / 1000));
        //帖子内容
        if (!TextUtils.isEmpty(item.content)) {
            contentView.setVisibility(View.VISIBLE);
            // The emoji builder's result is copied into a fresh SpannableStringBuilder before it
            // is set on the view.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(
                    ChatData.getEmojiSmileyBuilder(
                            contentView.getContext(), item.content, false)
            );
            contentView.setText(builder);
        } else {
            // Hiding the text view when content is empty keeps a recycled row from showing the
            // previous post's text.
            contentView.setVisibility(View.GONE);
        }
        //帖子主体
        if (helper.getItemViewType() == TYPE_PIC) {
            // The view type decides the body: picture layouts get the image grid and video layouts
            // get the video part.
            bindPicList(helper, item);
        } else if (helper.getItemViewType() == TYPE_VIDEO) {
            bindVideoItem(helper, item);
        }
        //评论
        comment.setComments(null, 0);
        // The counters are formatted with %s, so whatever feedCount, zan and totalGiftNum hold is
        // printed as is; for example, a feedCount of 12 gives "评论(12)".
        commentView.setText(String.format("评论(%s)", item.feedCount));
        likeView.setText(String.format("喜欢(%s)", item.zan));
        // The like icon is chosen on every bind, one drawable when the post is liked and another
        // otherwise, so a recycled row never keeps the previous post's icon.
        if (item.like) {
            ImageUtils.setCompoundDrawableIds(likeView, R.drawable.ic_space_icon_like, null, null, null);
        } else {
            ImageUtils.setCompoundDrawableIds(likeView, R.drawable.ic_space_icon_dislike, null, null, null);
        }
        //赞助数
        giftView.setText(String.format("赞助(%s)", item.totalGiftNum));
        //绑定事件
        helper.addOnClickListener(R.id.cummunity_like_layout);
        // Registering these child ids, together with the like layout just above, lets the
        // library's item-child click listener receive taps on the like, comment, gift and delete
        // areas.
        helper.addOnClickListener(R.id.cummunity_comment_layout);
        helper.addOnClickListener(R.id.cummunity_gift_layout);
        helper.addOnClickListener(R.id.cummunity_del);
    }

    /**
     * 绑定图片列表数据
     */
    public final void bindPicList(BaseViewHolder holder, CummunityBean item) {
        // The casts assume the picture layout; this method is only called for TYPE_PIC rows.
        NineImageLayout imageContainer = (NineImageLayout) holder.getView(R.id.cummunity_piclist);
        TextView notSupport = (TextView) holder.getView(R.id.cummunity_not_support);
        // img holds comma-separated URLs, so "a.jpg,b.jpg" yields two images. String.split drops
        // trailing empty entries, so "a.jpg," yields one.
        if (!TextUtils.isEmpty(item.img)) {
            //以逗号分割所有的url
            String[] urls = item.img.split(",");
            imageContainer.setImageData(Arrays.asList(urls));
        } else {
            // An empty list is set rather than skipping the call, so a recycled grid does not keep
            // the previous post's pictures.
            imageContainer.setImageData(Collections.<String>emptyList());
        }
        // The not-supported label shows exactly when isSupport is false, which
        // resetUnsupportedItems sets for unknown post types.
        notSupport.setVisibility(item.isSupport ? View.GONE : View.VISIBLE);
    }


    /**
     * 绑定视频item内容
     */
    public final void bindVideoItem(BaseViewHolder holder, CummunityBean item) {
        VideoLayout layout = (VideoLayout) holder.getView(R.id.cummunity_video_part);
        // The whole post is handed to VideoLayout, and the video part's id is registered so taps
        // on it reach the child click listener.
        layout.setData(item);
        holder.addOnClickListener(R.id.cummunity_video_part);
    }

}
