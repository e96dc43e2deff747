/*
 * Binds Comment items into a single-layout list row that shows the avatar, the nickname, the text
 * with emoji rendered, and how long ago it was posted. A reply gets a prefix naming the user it
 * answers. Rows are inflated with the context given to the constructor, and each whole row is
 * registered for clicks with its holder and its comment.
 */
package com.sohu.qianfan.space.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ConfigHolder;
import app.ui.TimeFormatter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.live.bean.ChatData;

import java.util.List;

public class VideoCommentAdapter extends BaseRecyclerViewAdapter<Comment> {


    public Context context;

    public VideoCommentAdapter(Context context, List<Comment> items) {
        super(items);
        this.context = context;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, Comment item) {
        CommentViewHolder cHolder = (CommentViewHolder) holder;
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(item.Avatar,cHolder.avatarView);
        cHolder.nameView.setText(item.Nickname);
        String content = item.Content;
        // Example: a ToNickname of "A" and a Content of "hi" give "回复@A：hi"; an empty or null
        // ToNickname leaves the text as it is.
        if (!TextUtils.isEmpty(item.ToNickname)) {
            content = "回复@" + item.ToNickname + "：" + content;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The emoji builder uses the content view's own context and not the stored context field.
        spannableStringBuilder.append(ChatData.getEmojiSmileyBuilder(cHolder.contentView.getContext(),
                content, false));
        cHolder.contentView.setText(spannableStringBuilder);
        // CreateTime is treated as seconds and scaled to milliseconds; the 1000L makes the product
        // a long, so a large seconds value cannot overflow int.
        cHolder.timeView.setText(TimeFormatter.formatTimeAgo(item.CreateTime * 1000L));
        bindClickTag(holder.itemView,holder,item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row takes layout params from the
        // RecyclerView but is left for the RecyclerView to attach.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_comment_user_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
