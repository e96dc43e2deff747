/*
 * Holds the row views of one fan item, looked up once when the holder is made, so binding a
 * recycled row does not search the view tree again.
 */
package com.sohu.qianfan.live.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;

/**
 * One row of LiveShowFansAdapter (item_fans_search_item): avatar, nickname, fan id, level, the
 * mutual-follow marker and the invite button.
 */
public class FansViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView nicknameView;
    public final TextView fanIdView;
    public final ImageView levelView;
    /**
     * Typed only as View, so the marker can be any widget in the layout.
     */
    public final View mutualView;
    public final TextView actionView;

    public FansViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nicknameView = itemView.findViewById(R.id.nickname);
        fanIdView = itemView.findViewById(R.id.tv_fan_hao);
        levelView = itemView.findViewById(R.id.iv_level_icon);
        mutualView = itemView.findViewById(R.id.iv_friends);
        actionView = itemView.findViewById(R.id.tv_action);
    }
}
