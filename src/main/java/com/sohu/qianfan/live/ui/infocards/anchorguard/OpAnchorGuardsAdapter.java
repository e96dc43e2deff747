/*
 * RecyclerView adapter that shows each guard's avatar and nickname from its own copy of the guard
 * list. OpAnchorGuardLayout supplies lists through setGuards. When it reuses the adapter, it calls
 * notifyDataSetChanged itself, because setGuards does not notify.
 */
package com.sohu.qianfan.live.ui.infocards.anchorguard;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;

import app.image.ConfigHolder;

import java.util.ArrayList;
import java.util.List;

public class OpAnchorGuardsAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first setGuards call; until then getItemCount reports 0.
     */
    private List<RoomGuardsBean> guards;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only makes GuardViewHolder instances.
        bindGuard((GuardViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen. A null argument makes addAll throw NullPointerException.
     */
    public void setGuards(List<RoomGuardsBean> list) {
        if (guards == null) {
            guards = new ArrayList<>();
        } else {
            guards.clear();
        }
        guards.addAll(list);
    }

    @NonNull
    public GuardViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_cards_item_guard_list, parent, false);
        return new GuardViewHolder(convertView);
    }

    public void bindGuard(@NonNull GuardViewHolder holder, int i) {
        RoomGuardsBean item = guards.get(i);
        // The header drawable is set as the loading image before the avatar URL is loaded into the
        // view.
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(item.getAvatar(), holder.avatarView);
        holder.nicknameView.setText(item.getNickname());
    }

    @Override
    public int getItemCount() {
        return guards == null ? 0 : guards.size();
    }

    class GuardViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;

        public GuardViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_item_guard_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.iv_item_guard_nickname);
        }
    }
}
