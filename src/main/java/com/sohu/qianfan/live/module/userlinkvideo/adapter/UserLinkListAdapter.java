/*
 * Renders each link-list entry as a row showing its 1-based rank, avatar, nickname, level icon and
 * a dot that tells linked from not linked, and it highlights the current user's row. The adapter
 * holds the list by reference, so the owner changes that same list and then calls
 * notifyDataSetChanged. A tap on a row's status view goes to the GiftPanelCallback given to
 * setListener, together with the row's position at that moment.
 */
package com.sohu.qianfan.live.module.userlinkvideo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;

import app.image.ConfigHolder;

import app.live2.RoomInfoManager;

import app.runtime.GiftPanelCallback;

import ui.DrawableCache;

import ui.drawable.DrawableFactory;

import java.util.List;

public class UserLinkListAdapter extends RecyclerView.Adapter<UserLinkListAdapter.UserLinkViewHolder> {

    /**
     * Opaque ARGB colours for the nickname dot: ifLink == 1 picks linkedColor, and any other value
     * picks unlinkedColor.
     */
    public final int unlinkedColor = 0xffce2828;
    public final int linkedColor = 0xff57ce28;
    public Context context;
    public List<UserLinkMeta> userList;
    /**
     * Dot diameter in pixels, read once from the px_16 dimension when the adapter is built.
     */
    public int iconSize;
    /**
     * May be null, and status taps are ignored while it is.
     */
    public GiftPanelCallback listener;

    public UserLinkListAdapter(Context context, List<UserLinkMeta> userList) {
        this.context = context;
        this.userList = userList;
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.px_16);
    }

    @NonNull
    @Override
    public UserLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_link_list, parent, false);
        return new UserLinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserLinkViewHolder holder, int position) {
        UserLinkMeta data = userList.get(position);
        // TextUtils.equals counts two nulls as equal, so an entry with no userId matches when the
        // current uid is also null.
        boolean isMine = TextUtils.equals(data.userId, RoomInfoManager.getInstance().getUid2());
        // 如果是自己，显示金色
        holder.positionView.setTextColor(isMine ? 0xffffda44 : 0xff333333);
        holder.nicknameView.setTextColor(isMine ? 0xffffda44 : 0xff333333);
        // Rank is 1-based: position 0 shows "1".
        holder.positionView.setText(String.valueOf(position + 1));
        // The avatar falls back to the default header image when loading fails.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(data.avatar, holder.avatarView);
        holder.nicknameView.setText(data.nickname);
        Drawable icon = DrawableFactory.createCircleDrawable(data.ifLink == 1 ? linkedColor : unlinkedColor, iconSize);
        // Only the end slot is set, so the dot appears to the right of the nickname.
        holder.nicknameView.setCompoundDrawables(null, null, icon, null);
        holder.levelView.setImageDrawable(DrawableCache.getInstance().getLevelIcon(data.level));
        holder.statusView.setVisibility(data.ifLink == 1 || !TextUtils.equals(data.userId, RoomInfoManager.getInstance().getUid2()) ? View.GONE : View.VISIBLE); // 只有未连麦的自己显示预览按钮
    }

    public void setListener(GiftPanelCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class UserLinkViewHolder extends RecyclerView.ViewHolder {

        public TextView positionView;
        public ImageView avatarView;
        public ImageView levelView;
        public TextView nicknameView;
        public TextView statusView;

        /**
         * Because the holder is an inner class, it reads the adapter's listener at click time, so
         * a listener set after rows exist still receives taps.
         */
        public UserLinkViewHolder(@NonNull View view) {
            super(view);

            this.positionView = view.findViewById(R.id.tv_position);
            this.avatarView = view.findViewById(R.id.iv_avatar);
            this.levelView = view.findViewById(R.id.iv_user_level);
            this.nicknameView = view.findViewById(R.id.tv_user_nickname);
            this.statusView = view.findViewById(R.id.tv_user_status);
            this.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is read on each tap, so it gives the row's current
                        // place rather than the position it had when it was bound.
                        listener.onItemClick(statusView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
