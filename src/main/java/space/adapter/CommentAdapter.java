/*
 * Shows Comment items in rows inflated from item_space_comment: the avatar, nickname, content
 * rendered through TextSpanUtil, formatted creation time and a delete control. A reply gets a
 * prefix naming the nickname it answers. The delete control is shown only when the current user
 * owns the space or wrote the comment. Clicks on the delete control and on the whole row are
 * registered through the base adapter's bindClick with the comment attached.
 */
package space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseRecyclerAdapter;
import com.sohu.qianfan.bean.Comment;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.utils.ImageLoaderHelper;
import com.sohu.qianfan.utils.TimeFormatUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import emoji.SpannableTextHelper;

import java.util.List;

public class CommentAdapter extends BaseRecyclerAdapter<Comment> {
    private SpannableTextHelper faceLoader;
    /**
     * Id of the space owner, compared with the current user id from UserInfoStore to decide who
     * sees the delete control.
     */
    private String ownerId;

    public CommentAdapter(Context context, List<Comment> data, String ownerId) {
        super(data);
        this.ownerId = ownerId;
        faceLoader = new SpannableTextHelper(context, true);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position, Comment comment) {
        CommentAdapter.CommentViewHolder viewHolder = (CommentAdapter.CommentViewHolder) holder;
        ImageLoaderHelper.getInstance().displayImage2(comment.Avatar, viewHolder.faceView);
        viewHolder.nameView.setText(comment.Nickname);
        // An empty or null ToNickname marks a top-level comment, which is shown as is. Otherwise a
        // reply marker and the target's nickname come before the text.
        String content = TextUtils.isEmpty(comment.ToNickname) ? comment.Content : "回复@" + comment.ToNickname + "：" + comment.Content;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(TextSpanUtil.buildSpannable(viewHolder.contentView.getContext(), content, false));
        viewHolder.contentView.setText(builder);
        viewHolder.timeView.setText(TimeFormatUtils.formatSlashTime(comment.CreateTime));
        // Rows are recycled, so both branches set visibility explicitly; otherwise a row that once
        // showed delete would keep it for another user's comment.
        if (UserInfoStore.getUserId().equals(ownerId)
                || UserInfoStore.getUserId().equals(comment.Uid)) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.GONE);
        }
        bindClick(viewHolder.deleteView, holder, comment, new Object[0]);
        bindClick(holder.itemView, holder, comment, new Object[0]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_space_comment, parent, false);
        CommentViewHolder commentViewHolder = new CommentViewHolder(itemView);
        return commentViewHolder;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private SvgImageView faceView;
        private TextView nameView;
        private TextView deleteView;
        private TextView timeView;
        private TextView contentView;

        /**
         * Looks up each child view once per inflated row, so binding avoids repeated findViewById
         * calls.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            faceView = (SvgImageView) itemView.findViewById(R.id.space_comment_item_face);
            nameView = (TextView) itemView.findViewById(R.id.space_comment_item_name);
            deleteView = (TextView) itemView.findViewById(R.id.space_comment_item_del);
            timeView = (TextView) itemView.findViewById(R.id.space_comment_item_time);
            contentView = (TextView) itemView.findViewById(R.id.space_comment_item_content);
        }
    }
}
