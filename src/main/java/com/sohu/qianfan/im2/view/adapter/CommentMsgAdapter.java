/*
 * Fills each item_commentmsg row from a CommentMsgBean: an unread red dot, avatar and cover
 * images, the title from getContent, the comment text with emoji rendering and a smart-formatted
 * time. Clicks on the avatar are registered as child clicks, so the adapter's child-click
 * listener, not the row click, handles them.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.im2.view.bean.CommentMsgBean;
import com.sohu.qianfan.live.bean.ChatData;

import app.util2.TimeUtils;

import app.image.ConfigHolder;

public class CommentMsgAdapter extends BaseQianfanAdapter<CommentMsgBean, BaseViewHolder> {
    public CommentMsgAdapter() {
        super(R.layout.item_commentmsg);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentMsgBean item) {
        ImageView iv_commentmsg_avatar = helper.getView(R.id.iv_commentmsg_avatar);
        TextView tv_commentmsg_name = helper.getView(R.id.tv_commentmsg_name);
        TextView tv_commentmsg_content = helper.getView(R.id.tv_commentmsg_content);
        TextView tv_commentmsg_time = helper.getView(R.id.tv_commentmsg_time);
        ImageView iv_commentmsg_cover = helper.getView(R.id.iv_commentmsg_cover);

        TextView tvRedCircle = helper.getView(R.id.tv_red_circle);
        // Status 0 shows the red dot and any other value hides it; both branches are set so a
        // recycled row does not keep the previous item's dot.
        if (item.getStatus() == 0) {
            tvRedCircle.setVisibility(View.VISIBLE);
        } else {
            tvRedCircle.setVisibility(View.GONE);
        }
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_logo).displayWithDefaults(item.getInData().avatar, iv_commentmsg_avatar);
        // The cover is loaded without an emptiness check, and its view's visibility is never
        // changed here.
        ConfigHolder.getFreshConfig().setLoadingResource(R.color.common_e5e5e5).displayWithDefaults(item.getCover(), iv_commentmsg_cover);
        tv_commentmsg_name.setText(item.getContent());
        if (TextUtils.isEmpty(item.getInData().text)) {
            tv_commentmsg_content.setText("");
        } else {
            // Non-empty text goes through ChatData.getEmojiSmileyBuilder with the adapter's
            // mContext; empty text clears the view so recycled rows do not show old content.
            tv_commentmsg_content.setText(ChatData.getEmojiSmileyBuilder(mContext, item.getInData().text, false));
        }
        tv_commentmsg_time.setText(TimeUtils.formatSmartDate(item.getCreatetime()));
        helper.addOnClickListener(R.id.iv_commentmsg_avatar);
    }
}
