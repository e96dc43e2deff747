/*
 * Binds one avatar per player in the result dialog and dims players by their status. setData
 * replaces the list and redraws. Until a list is set, the item count is zero.
 */
package com.sohu.qianfansdk.cashout.group.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfansdk.cashout.bean.GroupPlayerInfo;
import com.sohu.qianfansdk.cashout.ui.view.CustomBorderImageView;

import cashout.R;

import image.ImageLoader;

import java.util.List;

import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 结果弹窗中的头像
 */
public class GroupStatusAdapter extends RecyclerView.Adapter {

    private List<GroupPlayerInfo> players;

    private boolean isFull;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatusHolder(parent, viewType);
    }

    public StatusViewHolder createStatusHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.qfsdk_cashout_dialog_million_adapter_group_status, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStatus((StatusViewHolder) holder, position);
    }

    public void bindStatus(StatusViewHolder holder, int position) {
        // The position is always below players.size(), because getItemCount returns exactly that
        // size.
        holder.bind(players.get(position));

    }

    public void setData(List<GroupPlayerInfo> players, boolean isFull) {
        this.players = players;
        this.isFull = isFull;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a null list there are zero items, so onBindViewHolder never runs before setData.
        return players != null ? players.size() : 0;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        private CustomBorderImageView avatarView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            avatarView = (CustomBorderImageView) itemView.findViewById(R.id.cbiv_group_status_profile);
            avatarView.setShape(1);
        }

        public void bind(GroupPlayerInfo info) {
            if (info != null) {
                // A null entry leaves the holder showing whatever it last displayed.
                ImageLoader.getInstance().displayImage(info.avatar, avatarView);
                // Status 2 turns the avatar gray at half opacity, and status 0 restores full color
                // and opacity. Any other status changes neither, so the look from an earlier bind
                // of this recycled holder stays.
                if (info.status == 2) {
                    avatarView.setIsImageGray(true);
                    avatarView.setAlpha(0.5f);
                } else if (info.status == 0) {
                    avatarView.setIsImageGray(false);
                    avatarView.setAlpha(1f);
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports each attached avatar view with its adapter position.
        ExposureTracker.track(getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }
}
