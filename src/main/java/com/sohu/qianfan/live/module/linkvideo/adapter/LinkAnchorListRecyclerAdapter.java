/*
 * A RecyclerView adapter listing anchors for video linking, each row showing avatar, level icon,
 * nickname, room id and a status button whose text, color and background follow status codes 1 to
 * 5. selectedUid marks the invited anchor, and binding rewrites a matching invitable row to
 * invited. Status clicks go to OnLinkAnchorClickListener: invitable rows call onInviteClick when
 * LinkVideoManager reports PK and onInviteBlocked otherwise, and invited rows call onCancelClick.
 * The update methods only change statuses in dataList and call no notify method, so the caller
 * must refresh the list itself.
 */
package com.sohu.qianfan.live.module.linkvideo.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.linkvideo.data.LinkAnchorRecList;

import app.util2.ResourceUtils;

import app.image.ConfigHolder;

import ui.DrawableCache;

import app.live.control.LiveStatisticManager;

import linkvideo.LinkVideoManager;

import java.util.List;

public class LinkAnchorListRecyclerAdapter extends RecyclerView.Adapter<LinkAnchorListRecyclerAdapter.AnchorViewHolder> {
    public static final int STATUS_INVITATION = 1;
    public static final int STATUS_INVITED = 2;
    public static final int STATUS_OFFLINE = 3;
    public static final int STATUS_LINKING = 4;
    public static final int STATUS_PKING = 5;

    /**
     * Held by reference; binding and the update methods change statuses on these items in place.
     */
    public List<LinkAnchorRecList> dataList;
    public OnLinkAnchorClickListener listener;
    public DrawableCache drawableCache;

    /**
     * Null until set and "" after clearSelectedUid; neither matches a real uid in
     * onBindViewHolder.
     */
    public String selectedUid;

    public LinkAnchorListRecyclerAdapter(List<LinkAnchorRecList> dataList) {
        this.dataList = dataList;
        drawableCache = DrawableCache.getInstance();
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_link_search_anchor_list, viewGroup, false);

        return new AnchorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AnchorViewHolder viewHolder, int position) {
        final LinkAnchorRecList dataItem = dataList.get(position);

        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.link_anchorlist_default_avatar).displayWithDefaults(dataItem.getAvatar(), viewHolder.avatarView);
        Drawable rankDrawable = drawableCache.getHostLevelIcon(dataItem.getLevel());
        viewHolder.rankView.setImageDrawable(rankDrawable);

        viewHolder.nicknameView.setText(dataItem.getNickname());
        viewHolder.anchorIdView.setText("帆号：" + dataItem.getRoomid());
        // This rewrites the item's own status, so it stays invited after selectedUid changes until
        // an update method resets it.
        if (dataItem.getStatus() == STATUS_INVITATION && dataItem.getUid().equals(selectedUid)) {
            dataItem.setStatus(STATUS_INVITED);
        }
        // A status outside 1 to 5 matches no case and leaves the status view as the recycled
        // holder had it.
        switch (dataItem.getStatus()) {
            case STATUS_INVITATION:
                Drawable invitationDrawable = ResourceUtils.getResources2().getDrawable(R.drawable.shape_stroke_ffda44_corners_28);
                applyStatusStyle(viewHolder.statusView, R.string.link_status_invitation, R.color.common_ffda44, invitationDrawable);
                break;
            case STATUS_INVITED:
                Drawable invitedDrawable = ResourceUtils.getResources2().getDrawable(R.drawable.shape_stroke_999999_corners_28);
                applyStatusStyle(viewHolder.statusView, R.string.link_status_invited, R.color.common_999999, invitedDrawable);
                break;
            case STATUS_OFFLINE:
                // Statuses without a button style pass a null background, which clears any stroke
                // left from a recycled row.
                applyStatusStyle(viewHolder.statusView, R.string.link_status_offline, R.color.common_999999, null);
                break;
            case STATUS_LINKING:
                applyStatusStyle(viewHolder.statusView, R.string.link_status_linking, R.color.common_ea6565, null);
                break;
            case STATUS_PKING:
                applyStatusStyle(viewHolder.statusView, R.string.link_status_pking, R.color.common_ea6565, null);
                break;
        }

        // The listener is read at click time, so one set after binding is still used, and a null
        // listener makes the click do nothing.
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String roomid = dataItem.getRoomid();
                if (dataItem.getStatus() == STATUS_INVITATION) {
                    LiveStatisticManager.getInstance().reportEvent("room|miclink");
                    // Invitations go through onInviteClick only while isPk is true; otherwise the
                    // listener gets onInviteBlocked.
                    if (LinkVideoManager.getInstance().isPk()) {
                        if (null != listener) {
                            listener.onInviteClick(roomid, view);
                        }
                    } else if (null != listener) {
                        listener.onInviteBlocked(roomid, view);
                    }
                } else if (dataItem.getStatus() == STATUS_INVITED) {
                    if (null != listener) {
                        listener.onCancelClick();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setListener(OnLinkAnchorClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<LinkAnchorRecList> dataList) {
        this.dataList = dataList;
    }

    /**
     * Only the first row whose room id matches is changed.
     */
    public void updateStatusByRoomId(String roomId, int status) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getRoomid().equals(roomId)) {
                dataList.get(i).setStatus(status);
                break;
            }
        }
    }

    /**
     * The first row with this uid is always reset to invitable whatever type is given; type then
     * picks the selection.
     */
    public void updateStatusByUid(String uid, int type) {
        // resets the matching anchor to the invitable state
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUid().equals(uid)) {
                dataList.get(i).setStatus(STATUS_INVITATION);
                break;
            }
        }

        // Example: updateStatusByUid("u1", STATUS_INVITED) sets u1's row to 1 and selectedUid to
        // "u1", and the next bind turns it to 2; type 1 clears the selection, and other types
        // leave it alone.
        if (STATUS_INVITATION == type) {
            clearSelectedUid();
        } else if (STATUS_INVITED == type) {
            setSelectedUid(uid);
        }
    }

    /**
     * A null drawable removes the background.
     */
    public final void applyStatusStyle(TextView statusView, int resStatus, int resColor, Drawable drawable) {
        statusView.setText(ResourceUtils.getResources2().getString(resStatus));
        statusView.setTextColor(ResourceUtils.getResources2().getColor(resColor));
        statusView.setBackground(drawable);
    }

    public void setSelectedUid(String selectedUid) {
        this.selectedUid = selectedUid;
    }

    public void clearSelectedUid() {
        this.selectedUid = "";
    }

    public interface OnLinkAnchorClickListener {
        void onInviteClick(String roomId, View view);

        void onCancelClick();

        void onInviteBlocked(String roomId, View view);
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView rankView;
        public TextView anchorIdView;
        public TextView nicknameView;
        public TextView statusView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_link_searchlist_avatar);
            rankView = (ImageView) itemView.findViewById(R.id.iv_item_link_searchlist_rank);
            anchorIdView = (TextView) itemView.findViewById(R.id.tv_link_searchlist_AnchorId);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_link_searchlist_tvickName);
            statusView = (TextView) itemView.findViewById(R.id.tv_link_searchlist_status);
        }
    }
}
