/*
 * Binds comment rows for a space, each showing the author's avatar, nickname, time and
 * emoji-rendered text, with a reply prefix when the comment answers someone. onCreateViewHolder
 * inflates one layout per row, and CommentViewHolder caches its child views. onBindItem then fills
 * those views from the Comment at that position. A delete control is shown only to the space owner
 * or the comment's author. Both that control and the whole row are tagged through bindClickTag, so
 * their clicks carry the holder and item back to the base adapter.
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

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.live.bean.ChatData;

import app.image.ConfigHolder;
import app.util.UserPrefs;
import emoji.SpannableTextHelper;
import app.ui.TimeFormatter;

import java.util.List;

/**
 * 空间 评论适配器
 */
public class SpaceCommentAdapter extends BaseRecyclerViewAdapter<Comment> {

    public SpannableTextHelper emojiHelper;
    public String currentUid;

    /**
     * uid is the owner of the space being viewed; onBindItem compares it with the logged-in user
     * to decide whether every comment in the list can be deleted.
     */
    public SpaceCommentAdapter(Context context, List<Comment> items, String uid) {
        super(items);
        currentUid = uid;
        emojiHelper = new SpannableTextHelper(context, true);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_space_comment, parent, false);
        CommentViewHolder holder = new CommentViewHolder(v);
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, Comment item) {
        CommentViewHolder h = (CommentViewHolder) holder;
        // The error resource puts the default header picture in place when the avatar fails to
        // load.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(item.Avatar, h.getFaceView());

        h.getNameView().setText(item.Nickname);

        String content = item.Content;
        // A non-empty ToNickname marks a reply. For example, ToNickname "Bob" and Content "hi"
        // give "回复@Bob：hi", and the prefix then goes through the same emoji conversion as the
        // body.
        if (!TextUtils.isEmpty(item.ToNickname)) {
            content = "回复@" + item.ToNickname + "：" + item.Content;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ChatData.getEmojiSmileyBuilder(h.getContentView().getContext(), content, false));
        h.getContentView().setText(builder);

        h.getTimeView().setText(TimeFormatter.formatChatTime(item.CreateTime));

        // The delete view is visible when the logged-in user owns the space or wrote this comment.
        // It is set on every bind either way, so a recycled row never keeps the previous item's
        // visibility.
        if (UserPrefs.getUserId().equals(currentUid) || UserPrefs.getUserId().equals(item.Uid)) {
            h.getDeleteView().setVisibility(View.VISIBLE);
        } else {
            h.getDeleteView().setVisibility(View.GONE);
        }
        // Tagging both views lets one click handler tell a delete tap from a tap on the row while
        // receiving the same holder and comment.
        bindClickTag(h.getDeleteView(), holder, item);
        bindClickTag(holder.itemView, holder, item);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView faceView;
        public TextView nameView;
        public TextView deleteView;
        public TextView timeView;
        public TextView contentView;

        /**
         * Looks up the row's child views once, so each bind reuses them instead of searching the
         * layout again.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            faceView = itemView.findViewById(R.id.space_comment_item_face);
            nameView = itemView.findViewById(R.id.space_comment_item_name);
            deleteView = itemView.findViewById(R.id.space_comment_item_del);
            timeView = itemView.findViewById(R.id.space_comment_item_time);
            contentView = itemView.findViewById(R.id.space_comment_item_content);
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getDeleteView() {
            return deleteView;
        }

        public ImageView getFaceView() {
            return faceView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getTimeView() {
            return timeView;
        }
    }

}
