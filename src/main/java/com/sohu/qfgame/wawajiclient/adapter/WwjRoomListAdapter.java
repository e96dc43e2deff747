/*
 * Binds each room entry (WwjDoll) to a list row: its title, its coin cost, a state label chosen
 * from the status code and a cover image. It then reports a statistics event for that row.
 */
package com.sohu.qfgame.wawajiclient.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qfgame.wawajiclient.entity.WwjDoll;
import com.sohu.qfgamebase.adapter.BaseGameAdapter;

import wawaji.R;

import image.ImageLoader;

import app.stat.StatReporter;

import java.util.List;

public class WwjRoomListAdapter extends BaseGameAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every item in the adapter data is a WwjDoll.
        bindDoll(helper, (WwjDoll) item);
    }

    public WwjRoomListAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindDoll(BaseViewHolder holder, WwjDoll doll) {
        holder.setText(R.id.tv_room_title, doll.name);
        holder.setText(R.id.tv_room_cost, String.valueOf(doll.coin));
        // -1 shows the rest label, 0 shows idle and 1 shows in game; any other status leaves the
        // state text and background as they were.
        switch (doll.status) {
            case -1:
                holder.setText(R.id.tv_room_state, "休息");
                holder.setBackgroundRes(R.id.tv_room_state, R.drawable.shape_state_break_bg);
                break;
            case 0:
                holder.setText(R.id.tv_room_state, "空闲");
                holder.setBackgroundRes(R.id.tv_room_state, R.drawable.shape_state_spare_bg);
                break;
            case 1:
                holder.setText(R.id.tv_room_state, "游戏中");
                holder.setBackgroundRes(R.id.tv_room_state, R.drawable.shape_state_playing_bg);
                break;
        }

        ImageView iv_bg = holder.getView(R.id.iv_bg);
        ImageLoader.getInstance()
                .load(doll.cover, iv_bg);
        // Layout position is 0-based, so the first row reports orderid 1; the report fires on
        // every bind, not once per room.
        int pos = holder.getLayoutPosition();
        StatReporter.report(100045, 100, StatReporter.ParamBuilder.obtain()
                .put("roomid", doll.id)
                .put("orderid", pos + 1)
                .toJsonAndRecycle());
    }
}
